/*
 * Static helpers shared by the app's screens: window-inset padding, JSON and date conversion, URL
 * encoding, back-key handlers, network lookup, nested-scroll touch handling and simple dialogs.
 * Settings are stored as strings in one SharedPreferences file, "PrefName", which
 * getSharedPreferences and setSharedPreferences both open; setAppInit reads the screen setting
 * from it and seeds defaults for missing keys. The back-key helpers only work while the given
 * ViewGroup holds focus, so they request focus before installing their listener.
 */
package kr.or.altalix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.tabs.TabLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kr.or.altalix.R;
import kr.or.altalix.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class Util {

    private static String logTag = "Util";

    public static void applySystemInsets(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {

                // Combining the types gives, per side, the largest inset among system bars, cutout
                // and keyboard, so an open keyboard taller than the navigation bar sets the bottom
                // padding.
                Insets sysbars = insets.getInsets(  WindowInsetsCompat.Type.systemBars() |
                                                    WindowInsetsCompat.Type.displayCutout() |
                                                    WindowInsetsCompat.Type.ime()
                                                );

                v.setPadding(sysbars.left, sysbars.top, sysbars.right, sysbars.bottom);

                // Reporting the insets as consumed stops them reaching child views, so children do
                // not pad a second time.
                return WindowInsetsCompat.CONSUMED;

            }
        });
    }


    // JSONArray데이터를 문자열 배열로
    public static ArrayList<String> convertArrayList(JSONArray jsonArray) {
        ArrayList<String> arrData = new ArrayList<String>();

        // If an element cannot be read as a string, the values collected before it are still
        // returned.
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                arrData.add(jsonArray.getString(i));
            }

        } catch (JSONException je) {
            //JSONException 처리
        }
        return arrData;
    }

    /*
     * 날짜 문자열을 yyyy-MM-dd 형식으로 변환
     * */
    public static String convertData(String rawdata) {

        // The pattern "z" parses offsets like "GMT+09:00" (the colon is required). Replacing "KST" pins the zone
        // to +09:00 instead of relying on how the JVM resolves that abbreviation.
        String textdate = rawdata.replace("KST", "GMT+09:00");
        // Parses the Date.toString() form in English; the output is formatted in the device's
        // default time zone, so a time just after midnight at +09:00 can land on the previous day
        // elsewhere. Unparseable input returns "".
        DateFormat dateFormat1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

        String result = "";
        try {
            Date date1 = dateFormat1.parse(textdate);
            result = dateFormat2.format(date1);
        } catch (ParseException e) {
            Log.e(logTag, "convertData error");
        }


        return result;
    }

    public static String encodeURIComponent(String s) {

        String result = null;

        try {
            // Encodes twice, so '%' from the first pass becomes "%25": a space becomes "+" then
            // "%2B", and a Hangul syllable's "%ED%95%9C" becomes "%25ED%2595%259C"; getting s back
            // takes two decodes.
            result = URLEncoder.encode(URLEncoder.encode(s, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            result = s;
        }

        return result;
    }

    public static void exitApp(ViewGroup viewGroup, Context context, Activity activity) {
        // Key events go to the focused view, so the group must be focusable and hold focus for
        // this listener to see BACK.
        viewGroup.setFocusableInTouchMode(true);
        // 뷰가 포커스를 요청
        viewGroup.requestFocus();
        viewGroup.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release opens the dialog, so one press shows it once rather than on
                // both down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.info)
                            .setMessage(R.string.app_finish)
                            .setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            })
                            .setNegativeButton(R.string.text_no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false) // 대화창 바깥쪽, 또는 BACK 키로
                            // 대화창을 취소시킬 수 없게 함
                            .show();
                }

                // Returning true for every key consumes all key events while this group has focus,
                // not just BACK.
                return true;
            }
        });
    }

    public static void getNetworkStatus(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) { // connected to the internet


            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

                if (activeNetwork.isConnectedOrConnecting()) {
                    // connected to wifi
                }

            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // connected to the mobile provider's data plan
                if (activeNetwork.isConnectedOrConnecting()) {
                    // connected to WAP

                }
            }

        } else {
            // not connected to the internet
        }

    }

    public static NetworkInfo getNetworkInfo(Activity activity) {
        // Returns null when there is no active network, so callers must check before use.
        return ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /*
     * SharedPreferences 설정 값 가져오기
     * */
    public static String getSharedPreferences(Context activity, String key) {
        // "PrefName" is the single file shared with setSharedPreferences().
        SharedPreferences pref = activity.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
        // A missing key returns "", which setAppInit treats as unset.
        return pref.getString(key, "");


    }

    /*
     * 문자열 substring()
     * */
    public static String getSubStringLong(String str) {
        // Expects at least 20 characters; a shorter string makes substring throw, and a longer one
        // gives its first 20 characters plus "...", 23 in all.
        return str.substring(0, 20) + "...";

    }

    /**
     * @param type : yyyy yyyyMM yyyyMMdd yyyy.MM.dd yyyy-MM-dd
     **/
    public static String getYear(String type) {
        long today = System.currentTimeMillis();
        Date date = new Date(today);
        // Uses the default locale and time zone; for example "yyyyMM" gives the current year and
        // month as six digits.
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        return sdf.format(date);
    }



    /*****
     * 메인페이지 이동
     * @param : 화면키, 컨텍스트객체, 엑티비티
     * ******/
    public static void moveHomeTab(ViewGroup viewGroup, Context context, Activity activity) {
        viewGroup.setFocusableInTouchMode(true);
        // 목록이 포커스를 가져가면 BACK이 이 리스너에 오지 않으므로 하위 뷰의 포커스를 막음
        viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // 뷰가 포커스를 요청
        viewGroup.requestFocus();
        viewGroup.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The activity must be a MainActivity or the cast throws; other keys return false
                // so they reach other handlers, unlike exitApp, which consumes every key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    ((MainActivity) activity).moveHomeTab();
                    return true;
                } else {
                    return false;
                }
            }
        });

    }


    public static void setAppInit(Activity activity) {

            /*
             * 화면 자동 OFF 설정
             * */
        String scrOff = Util.getSharedPreferences(activity, "screen_off");
        // Only the value "yes" lets the screen turn off; any other value, including an unset "",
        // keeps it on.
        if ("yes".equals(scrOff)) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // SharedPrefence, 프로그램 최초 설정 값 등록
        String nv_data = Util.getSharedPreferences(activity, "network");

        // Defaults are written only when the key is empty, so a value the user already chose
        // survives each startup.
        if (nv_data == null || nv_data.equals("")) {
            Util.setSharedPreferences(activity, "network", "yes");
        }

        String nv_tempo = Util.getSharedPreferences(activity, "tempo");

        if (nv_tempo == null || nv_tempo.equals("")) {
            Util.setSharedPreferences(activity, "tempo", "no");
        }

    }

    /*
     * SharedPreferences 설정 값 등록
     * */
    public static void setSharedPreferences(Context activity, String key, String value) {
        SharedPreferences pref = activity.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously; its success flag is not checked.
        editor.commit();
    }

    /***
     * 부모 탭뷰 스크롤 방지 오버라이딩
     * @param : TabLayout
     * @param : listview
     * */
    public static void settingListView(TabLayout tabLayout, ListView listview) {

        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The disallow flag is reset at the start of each gesture, so it is set again on
                // every touch event; returning false leaves the event for the list's own
                // scrolling.
                tabLayout.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }


    /***
     * 부모 스크롤뷰 스크롤 방지 오버라이딩
     * @param : ScrollView
     * @param : listview
     * */
    public static void settingScrollView(ScrollView scrollView, ListView listview) {

        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same approach as settingListView: the parent ScrollView stops taking over
                // vertical drags that begin on the list.
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /***
     * [AlertDialog] OK
     * @param : title: 팝업창 제목
     * @param : msg: 팝업창 내용
     * */

    public static void showAlertDialog(Context context, String title, String msg){
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false) // 대화창 바깥쪽, 또는 BACK 키로 대화창을 취소시킬 수 없게 함
                .show();


    }

}
