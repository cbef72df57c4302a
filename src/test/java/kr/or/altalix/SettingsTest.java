/*
 * Drives the Settings tab (tab 4) under Robolectric after a login. row(i) waits for the settings
 * list, reads its titles, taps row i and returns the fragment then shown. saveAndReopen chains
 * pick, save and reopen to show that a choice survives. The tests cover logout ending the session
 * on the server, the push choice saved through BIS_0033 and kept when that fails, and the device
 * settings stored in shared preferences, including the keep-screen-on window flag. They also cover
 * the version check, whose button offers an update only when the installed version is older. Each
 * test assigns main before calling any helper.
 */
package kr.or.altalix;

import static kr.or.altalix.Device.click;
import static kr.or.altalix.MyLibraryTest.list;
import static kr.or.altalix.MyLibraryTest.server;
import static kr.or.altalix.Device.shown;
import static kr.or.altalix.MyLibraryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.or.altalix.activity.LoginActivity;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.activity.SplashActivity;
import kr.or.altalix.fragment.SettingFragment;
import kr.or.altalix.fragment.setting.LoginInfoFragment;
import kr.or.altalix.fragment.setting.NetworkFragment;
import kr.or.altalix.fragment.setting.ProgramInfoFragment;
import kr.or.altalix.fragment.setting.PushFragment;
import kr.or.altalix.fragment.setting.ScreenOffFragment;
import kr.or.altalix.fragment.setting.TempoFragment;
import kr.or.altalix.util.Util;

/** Settings (tab 4): login info and logout, push, network, tempo, screen-off and program info. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by Device.login at the start of each test. row, checked and saveAndReopen all read it,
     * so it must be assigned first.
     */
    MainActivity main;

    /** The settings list's row, opened; waits until the list is back after a save or cancel. */
    private Fragment row(int i) {
        // After a save or cancel, the list comes back asynchronously. Tapping before it is shown
        // would hit the previous screen.
        Device.waitUntil(() -> shown(main) instanceof SettingFragment);
        titles(main, R.id.listView1);
        click(list(main, R.id.listView1), i);
        return shown(main);
    }

    /**
     * Reads whether a radio button on the current settings screen is checked; the cast fails if
     * the id is not a RadioButton.
     */
    private boolean checked(int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    /** Picks the option, saves, and opens the screen again: the saved option is the one checked. */
    private void saveAndReopen(int i, Class<?> screen, int option) {
        // The row must open the expected screen class before the option is picked.
        assertEquals(screen, row(i).getClass());
        main.findViewById(option).performClick();
        main.findViewById(R.id.btnSave).performClick();
        assertEquals(screen, row(i).getClass());
        assertTrue(checked(option));
        // A second save with nothing changed must keep the option that the first save stored.
        main.findViewById(R.id.btnSave).performClick();   // saved again untouched, it keeps the choice
        assertEquals(screen, row(i).getClass());
        assertTrue(checked(option));
        // Cancel returns to the list without saving again, so the next row call finds the settings
        // list.
        main.findViewById(R.id.btnCancel).performClick();
    }

    @Test
    public void loginInfoAndLogoutEndsTheSession() throws Exception {
        main = Device.login("tester", "test1234");
        // The token is read before logout so the server can be asked about it after the session
        // has ended.
        String token = Util.getSharedPreferences(main, "member_token");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        // The first row's title is the label, tab and pipe separators, then the member's name.
        assertEquals("로그인 정보\t\t\t|\t\t\t홍길동", titles(main, R.id.listView1).get(0));
        assertTrue(row(0) instanceof LoginInfoFragment);
        assertEquals("이용자 : 홍길동", ((TextView) main.findViewById(R.id.txvUser)).getText().toString());

        main.findViewById(R.id.btnLogout).performClick();
        // Logout restarts the app at the splash, which still holds the old token. The token is
        // refused, so the test lands on login with the error_login toast.
        Device.next(SplashActivity.class);   // the app restarts from the splash, with the token it still keeps
        assertTrue(main.isFinishing());
        Device.next(LoginActivity.class);
        assertEquals(main.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
        // Asks the server with the old token directly. "999999" is the result the test expects for
        // a session the server no longer knows.
        assertEquals("999999", server("command=BIS_0025&member_token=" + token).getString("result"));
    }

    @Test
    public void pushSavesOnTheServerAndComesBack() {
        main = Device.login("tester", "test1234");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        assertTrue(row(1) instanceof PushFragment);
        // Push starts as Yes; the first save switches it to No.
        assertTrue(checked(R.id.radioYes) && !checked(R.id.radioNo));
        main.findViewById(R.id.radioNo).performClick();
        main.findViewById(R.id.btnSave).performClick();   // BIS_0033 answers, then the list comes back
        assertTrue(row(1) instanceof PushFragment);
        assertTrue(checked(R.id.radioNo) && !checked(R.id.radioYes));
        main.findViewById(R.id.btnSave).performClick();   // saved again untouched, it keeps the choice
        assertTrue(row(1) instanceof PushFragment);
        assertTrue(checked(R.id.radioNo) && !checked(R.id.radioYes));
        // The successful BIS_0033 save leaves "N" in the push preference.
        assertEquals("N", Util.getSharedPreferences(main, "push"));

        String token = Util.getSharedPreferences(main, "member_token");   // a token the server no longer knows: it refuses
        // The stored token is swapped for "expired" so the next save is refused. The real token is
        // put back at the end.
        Util.setSharedPreferences(main, "member_token", "expired");
        main.findViewById(R.id.radioYes).performClick();
        // The save tap triggers BIS_0033, and the toast is checked only after that exchange has
        // been answered.
        Device.untilAnswered("BIS_0033", () -> main.findViewById(R.id.btnSave).performClick());
        assertEquals(main.getString(R.string.fail_result), ShadowToast.getTextOfLatestToast());
        assertEquals("N", Util.getSharedPreferences(main, "push"));   // the stored choice stays the server's
        Util.setSharedPreferences(main, "member_token", token);
    }

    @Test
    public void deviceSettingsSaveAndComeBack() {
        main = Device.login("tester", "test1234");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        // Network "no" is stored as "no". Tempo option radio14 is stored as "1.4".
        saveAndReopen(2, NetworkFragment.class, R.id.radioNo);
        assertEquals("no", Util.getSharedPreferences(main, "network"));
        saveAndReopen(3, TempoFragment.class, R.id.radio14);
        assertEquals("1.4", Util.getSharedPreferences(main, "tempo"));
        // Before screen-off has been saved, the keep-screen-on flag is set on the window.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // On the first visit, screen-off shows Yes. Saving it untouched stores "yes" and clears
        // the keep-screen-on flag.
        assertEquals(ScreenOffFragment.class, row(4).getClass());   // first visit, saved untouched
        assertTrue(checked(R.id.radioYes) && !checked(R.id.radioNo));
        main.findViewById(R.id.btnSave).performClick();
        assertEquals("yes", Util.getSharedPreferences(main, "screen_off"));
        assertFalse((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Switching to No stores "no" and sets the flag again. So "no" here means the screen is
        // kept on.
        saveAndReopen(4, ScreenOffFragment.class, R.id.radioNo);
        assertEquals("no", Util.getSharedPreferences(main, "screen_off"));
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void programInfoOffersTheUpdateOnlyWhenTheServersVersionIsNewer() throws Exception {
        main = Device.login("tester", "test1234");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        assertTrue(row(5) instanceof ProgramInfoFragment);
        TextView last = main.findViewById(R.id.txvLast);
        Device.waitUntil(() -> last.getText().length() > 0);
        // Installed and server versions are both 1.0.0, so the button reads close, not update.
        assertEquals("현재 버전 : 1.0.0", ((TextView) main.findViewById(R.id.txvCurrent)).getText().toString());
        assertEquals("최신 버전 : 1.0.0", last.getText().toString());
        assertEquals(main.getString(R.string.close), ((TextView) main.findViewById(R.id.btnClose)).getText().toString());
        main.findViewById(R.id.btnClose).performClick();

        // an older installed version is offered the server's 1.0.0
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "0.9.0";
        assertTrue(row(5) instanceof ProgramInfoFragment);
        assertEquals("현재 버전 : 0.9.0", ((TextView) main.findViewById(R.id.txvCurrent)).getText().toString());
        TextView close = main.findViewById(R.id.btnClose);
        // The button's text is checked only after the latest version arrives, so the test waits
        // for txvLast first.
        Device.waitUntil(() -> ((TextView) main.findViewById(R.id.txvLast)).getText().length() > 0);
        assertEquals(main.getString(R.string.update), close.getText().toString());
        // Pops the back stack instead of tapping the button, which now reads update rather than
        // close.
        main.getSupportFragmentManager().popBackStack();

        // the version request fails: the spinner goes and the failure is told
        Device.unreachable("BIS_0038", () -> assertTrue(row(5) instanceof ProgramInfoFragment));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.fail_result), ShadowToast.getTextOfLatestToast());
    }
}
