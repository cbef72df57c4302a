/*
 * Gathers the runtime permission sets the app asks for, chosen by Android version, and helpers for
 * the usual flow. A caller checks a set with checkPermission, asks for whatever is missing with
 * requestPermission, and reads the result delivered to the activity's permission callback with
 * checkPermissionsResult.
 */
package kr.or.altalix.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
/*
*  [권한처리] 앱에 필요한 권한 리스트
* */


    //전화 권한
    public static String[] CALL_PERMISSION = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };


    //App에 필요한 권한
    public static String[] APP_NEED_PERMISSION(){
        String[] permission;
        // POST_NOTIFICATIONS only becomes a runtime permission from API 33 (TIRAMISU), so older
        // devices get the two phone permissions alone.
        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {    //Android 13 이상

            permission = new String[]{
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE
            };
        } else {
            permission = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE
            };
        }
        return permission;
    }

    //사진촬영 권한
    public static String[] CAMERA_PERMISSION(){
        String[] permission;
        // From API 33 on only CAMERA is requested; older versions also ask for both
        // external-storage permissions.
        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {    //Android 13 이상
            permission = new String[]{
                    Manifest.permission.CAMERA
            };
        } else {
            permission = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        return permission;
    }


    //파일저장, 읽기 권한
    public static String[] FILE_PERMISSION(){
        String[] permission;
        // The empty array on API 33 and later makes checkPermission return true and
        // requestPermission return without asking, so callers need no version check of their own.
        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {    //Android 13 이상

            permission = new String[]{
            };
        } else {
            permission = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        return permission;
    }

    /**
     * checkPermission
     * @param context : Context
     * @param permissions : 확인할 권한 Array (android.Manifest 사용)
     * @return boolean(모두 충족시 true / 하나라도 불충분시 false)
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        boolean status = true;

        // SDK 23 미만 버전에서 동작한다면, 권한 항상 허용 상태
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        if (permissions == null || permissions.length == 0) return true;

        // Gathers every permission that is not granted, so a single denial, e.g. CALL_PHONE
        // missing from two, makes the result false.
        List<String> un_permission = new ArrayList<>();

        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                un_permission.add(perm);
            }
        }


        if (un_permission.size() != 0) status = false;

        return status;
    }

    /**
     * Only grantResults is inspected, and permissions is ignored. A null or empty result, for
     * example from a cancelled request, returns false.
     */
    public static boolean checkPermissionsResult(String[] permissions, int[] grantResults){
        // Starts false for a null or empty array, then any entry not GRANTED forces false; for
        // example [GRANTED, DENIED] gives false.
        boolean status = grantResults != null && grantResults.length > 0;

        if (grantResults != null) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                    status = false;
            }
        }

        return status;
    }


    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // Returns without asking when there is nothing to request, so no permission callback
        // arrives in that case.
        if (activity == null || permissions == null || permissions.length == 0) return;

        // The result comes back asynchronously to the activity's onRequestPermissionsResult with
        // this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
