/*
 * Gates app start-up behind a chain of checks, then opens either the main screen or the login
 * screen. onCreate checks runtime permissions, checkPowerIgnore asks for exemption from battery
 * optimization, checkBackgroundDataRestriction asks for exemption from Data Saver, and
 * routeByLoginToken decides by the stored member token. When a token exists, a device UUID derived
 * from ANDROID_ID is saved and sent with the token to a server check, and the reply picks
 * MainActivity or LoginActivity. Each settings screen is opened for a result, and onActivityResult
 * picks up the chain again at the next step according to the request code.
 */
package kr.or.altalix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.UUID;

import kr.or.altalix.R;
import kr.or.altalix.util.PermissionUtil;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    private String tag = "SplashActivity";

    /**
     * Treats a missing or empty member_token preference as logged out and opens LoginActivity; any
     * other value goes on to UUID storage and server verification. The preference is read twice,
     * once for the null test and once for the empty test.
     */
    private void routeByLoginToken() {
        try {
            if (Util.getSharedPreferences(this, "member_token") != null) {
                if (!Util.getSharedPreferences(this, "member_token").equals("")) {
                    saveDeviceUuidAndVerify();
                } else {
                    startActivityAndFinish(new Intent(this, LoginActivity.class));
                }
            } else {
                startActivityAndFinish(new Intent(this, LoginActivity.class));
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * Only API 24 and later query the Data Saver status; older versions go straight to routing.
     * Whitelisted or disabled status routes at once, while enabled status routes only after the
     * dialog or the settings screen. A status outside these three matches no case, so nothing
     * further runs from here.
     */
    private void checkBackgroundDataRestriction() {
        if(Build.VERSION.SDK_INT>=24){
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            switch (cm.getRestrictBackgroundStatus()) {
                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                    // Background data usage is blocked for this app; ask to exempt it.
                    new AlertDialog.Builder(this).setTitle("권한이 필요합니다.").setMessage("어플을 백그라운드에서 사용하기 위해서는 해당 어플을 데이터 절약 모드 사용중에도 제한 없이 모바일 데이터를 사용하기 위하여, 데이터 제한을 제외하는 권한이 필요합니다. 계속하시겠습니까?").setPositiveButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // Request code 1 makes onActivityResult continue with
                            // routeByLoginToken once the user returns, whatever they chose on that
                            // screen.
                            startActivityForResult(intent, 1);
                        }
                    }).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(SplashActivity.this, "권한 설정을 취소했습니다. 백그라운드 재생이 제한됩니다.", Toast.LENGTH_SHORT).show();

                            // Declining still continues start-up; only the exemption is skipped.
                            routeByLoginToken();
                        }
                    }).create().show();
                    break;

                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                    // The app is whitelisted.
                    // RESTRICT_BACKGROUND_STATUS_WHITELISTED와 RESTRICT_BACKGROUND_STATUS_DISABLED은 모두 문제가 없다...
                    routeByLoginToken();
                    break;

                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
                    // Data Saver is disabled, the app should behave as usual.
                    // RESTRICT_BACKGROUND_STATUS_WHITELISTED와 RESTRICT_BACKGROUND_STATUS_DISABLED은 모두 문제가 없다...
                    routeByLoginToken();
                    break;
            }
        }
        else{
            routeByLoginToken();
        }
    }

    /**
     * Builds a UUID string that depends only on the String hash code of ANDROID_ID, so one device
     * ID always gives the same result. Prefixing an empty string turns a null ANDROID_ID into the
     * text "null" rather than failing.
     */
    private String generateDeviceUuid(Context context) {
        final String androidId;
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        long hash = androidId.hashCode();

        // The hash moves into the high 32 bits and is ORed with the hash again. For a hash code of
        // 5 this gives 0x0000000500000005, and the int first argument widens to most significant
        // bits of 5.
        hash = hash << 32 | androidId.hashCode();

        return new UUID(androidId.hashCode(), hash).toString();
    }

    /**
     * Finishing removes the splash screen from the back stack, so pressing Back on the next screen
     * does not return here.
     */
    private void startActivityAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    private void requestMemberVerification() {
        try {
            // Token and device ID are appended to the query string exactly as read from
            // preferences.
            String url = "http://api.example:8888/svt/v2/api.controller.do?command=BIS_0025&member_token="+Util.getSharedPreferences(this,"member_token")+"&device_id="+Util.getSharedPreferences(this,"uuid");
            CustomJSONObjectRequest.makeRequest(this, url, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    // An empty JSON object sends the user to login with no message. Otherwise only
                    // a result field of "555555" counts as verified and opens MainActivity, and
                    // any other value shows the login error and opens LoginActivity.
                    if (result.length() > 0) {
                        if (result.getString("result").equals("555555")) {
                            startActivityAndFinish(new Intent(SplashActivity.this, MainActivity.class));
                        } else {
                            Toast.makeText(SplashActivity.this, R.string.error_login, Toast.LENGTH_LONG).show();
                            startActivityAndFinish(new Intent(SplashActivity.this, LoginActivity.class));
                        }
                    } else {
                        startActivityAndFinish(new Intent(SplashActivity.this, LoginActivity.class));
                    }
                }

                @Override
                public void onError(String errorMsg) throws Exception {
                    // A failed request also falls back to LoginActivity, after an HTTP error
                    // toast.
                    Toast.makeText(SplashActivity.this, R.string.error_http_res, Toast.LENGTH_LONG).show();
                    startActivityAndFinish(new Intent(SplashActivity.this, LoginActivity.class));
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Stores a freshly derived UUID under "uuid" on every start, then reads it back.
     * requestMemberVerification sends that stored value, so this write must come first.
     */
    private void saveDeviceUuidAndVerify() {
        try {
            Util.setSharedPreferences(this, "uuid", generateDeviceUuid(this));

            if (Util.getSharedPreferences(this, "uuid") != null) {
                requestMemberVerification();
            } else {
                startActivityAndFinish(new Intent(this, LoginActivity.class));
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * Shows the battery-optimization dialog when the app is not exempt; otherwise it moves
     * straight on to the Data Saver check. Below API 23 the exemption flag stays false, so the
     * dialog is shown whenever this runs there.
     */
    public void checkPowerIgnore() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean ignoringBatteryOptimizations = false;
        if(Build.VERSION.SDK_INT>=23){
            ignoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(getPackageName());
        }
        //권한 O -> true
        //권한 X -> false
        if (!ignoringBatteryOptimizations) {
            new AlertDialog.Builder(this).setTitle("권한이 필요합니다.").setMessage("어플을 백그라운드에서 사용하기 위해서는 해당 어플을 \"배터리 사용량 최적화\" 목록에서 제외하는 권한이 필요합니다. 계속하시겠습니까?").setPositiveButton("예", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    // Request code 2 sends the return from this settings screen to
                    // checkBackgroundDataRestriction in onActivityResult.
                    startActivityForResult(intent, 2);
                }
            }).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(SplashActivity.this, "권한 설정을 취소했습니다. 백그라운드 재생이 제한됩니다.", Toast.LENGTH_SHORT).show();

                    checkBackgroundDataRestriction();
                }
            }).create().show();
        } else {
            checkBackgroundDataRestriction();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the three settings screens opened here: 0 from app details ends the
        // activity, 1 from Data Saver goes to routing, and 2 from battery goes to the Data Saver
        // check. Only requestCode is tested, never resultCode.
        switch (requestCode) {
            case 0:
                finish();
                break;
            case 1:
                routeByLoginToken();
                break;
            case 2:
                checkBackgroundDataRestriction();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //EdgeToEdge 적용
        Util.applySystemInsets(findViewById(R.id.root));

        // Start-up goes on only when PermissionUtil.checkPermission reports the needed permissions
        // as granted. Otherwise the outcome arrives in onRequestPermissionsResult under code 2.
        if (PermissionUtil.checkPermission(this, PermissionUtil.APP_NEED_PERMISSION())) {

            // Below API 23 both exemption checks are skipped and routing starts at once.
            if(Build.VERSION.SDK_INT>=23){
                checkPowerIgnore();
            }
            else{
                routeByLoginToken();
            }

        } else {
            PermissionUtil.requestPermission(this, PermissionUtil.APP_NEED_PERMISSION(), 2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

   // android 6.0 이상 권한 설정 관련
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 2:
                // Granted permissions resume the chain at the battery check. A refusal shows a
                // dialog that can only lead to the app details screen.
                if (PermissionUtil.checkPermissionsResult(permissions, grantResults)) {
                    checkPowerIgnore();
                } else {
                    showAlertDialog(this, getString(R.string.info), getString(R.string.txt_phone_permission));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. It opens the app details settings
     * with request code 0, and onActivityResult then finishes this activity.
     */
    public void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                  intent.addCategory(Intent.CATEGORY_DEFAULT);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivityForResult(intent, 0);
              }
          }).setCancelable(false).show();
    }
}
