/*
 * Checks where SplashActivity sends the user under Robolectric. No token leads to login, and a
 * token accepted by BIS_0025 leads to main. A refused token or an unreachable server leads to
 * login with a matching toast. A cancelled permission request shows the phone-permission message.
 * The battery-optimisation and data-saver prompts come in that order, once each, before login.
 * Device.allow's returned Application serves as the context for the shared preferences read by the
 * splash.
 */
package kr.or.altalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.or.altalix.activity.LoginActivity;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.activity.SplashActivity;
import kr.or.altalix.util.PermissionUtil;
import kr.or.altalix.util.Util;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withoutLoginLandsOnLogin() {
        Device.allow();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Device.next(LoginActivity.class);
    }

    @Test
    public void validTokenOpensMain() {
        // A real login supplies a token the server accepts. The test writes it back before the
        // splash starts, so the splash's check succeeds.
        String token = Util.getSharedPreferences(Device.login("tester", "test1234"), "member_token");
        Util.setSharedPreferences(Device.allow(), "member_token", token);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Device.next(MainActivity.class);
    }

    @Test
    public void refusedTokenLandsOnLoginWithMessage() {
        // A token the server does not know makes the splash show error_login and go to login.
        Util.setSharedPreferences(Device.allow(), "member_token", "expired0token");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Device.next(LoginActivity.class);
        assertEquals(Device.allow().getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerLandsOnLoginWithMessage() throws Exception {
        String token = Util.getSharedPreferences(Device.login("tester", "test1234"), "member_token");
        Util.setSharedPreferences(Device.allow(), "member_token", token);
        // BIS_0025 cannot be reached while the splash starts. This gives error_http_res rather
        // than error_login.
        Device.unreachable("BIS_0025", () -> Robolectric.buildActivity(SplashActivity.class).setup());
        Device.next(LoginActivity.class);
        assertEquals(Device.allow().getString(R.string.error_http_res), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPermissionRequestIsNotAGrant() {
        // Device.allow is not called here, so the splash asks for permissions.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get(); // asks for the permissions
        // An empty grant array is what a cancelled request delivers. It must be treated as no
        // grant and show txt_phone_permission.
        splash.onRequestPermissionsResult(2, PermissionUtil.APP_NEED_PERMISSION(), new int[0]);
        assertEquals(splash.getString(R.string.txt_phone_permission), Device.message());
    }

    @Test
    public void batteryThenDataSettingsAreAskedOnceEachThenLogin() {
        Application app = Device.allow();
        // The app is made not exempt from battery optimisation and background data is restricted,
        // so both prompts are due.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Device.message().contains("배터리 사용량 최적화"));
        // Battery is asked first and data saver second; each is answered once before login opens.
        answerYesAndComeBack(splash);
        assertTrue(Device.message().contains("데이터 절약 모드"));
        answerYesAndComeBack(splash);
        Device.next(LoginActivity.class);
    }

    /** Taps 예 on the dialog, and the user comes back from the settings screen it opened. */
    private static void answerYesAndComeBack(SplashActivity splash) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the settings screen has been started before its intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns RESULT_CANCELED with no data from the settings screen, as when the user backs
        // out. The splash then moves to its next check.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    }
}
