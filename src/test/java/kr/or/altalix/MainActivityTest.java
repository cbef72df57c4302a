/*
 * Checks how the main screen's tab bar and BACK key move between fragments after a login.
 * Selecting a tab shows that tab's root screen with an empty back stack. BACK on any other tab
 * returns to home and selects tab 0, and BACK on home asks to quit. The back helper sends the key
 * to whichever fragment is shown, so each step acts on the current screen.
 */
package kr.or.altalix;

import static kr.or.altalix.Device.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;


import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.fragment.HomeFragment;
import kr.or.altalix.fragment.MyDocFragment;
import kr.or.altalix.fragment.MyMenuFragment;
import kr.or.altalix.fragment.SearchFragment;
import kr.or.altalix.fragment.SettingFragment;
import kr.or.altalix.fragment.home.notice.NoticeListFragment;

/** Issue 4: the main screen's tabs and the BACK key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Root fragment for each tab, indexed by tab position; index 0 is the home tab, so both loops
     * start at 1.
     */
    private static final Class<?>[] ROOTS = {HomeFragment.class, MyDocFragment.class, MyMenuFragment.class, SearchFragment.class, SettingFragment.class};

    private static void back(MainActivity main) {
        View root = shown(main).getView();
        // A down and an up event are both sent, as a real key press would send them, to the shown
        // fragment's root view.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void eachTabShowsItsRootAndClearsTheBackStack() {
        MainActivity main = Device.login("tester", "test1234");
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 1; i < ROOTS.length; i++) {
            // A notice list is pushed first so that the tab switch has a back stack entry to
            // clear.
            HomeTest.clickRow(main, 0);
            assertTrue(shown(main) instanceof NoticeListFragment);
            tabs.getTabAt(i).select();
            assertTrue(ROOTS[i].isInstance(shown(main)));
            assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
            tabs.getTabAt(0).select();
            assertTrue(shown(main) instanceof HomeFragment);
        }
    }

    @Test
    public void backOnATabGoesHomeAndOnHomeAsksToQuit() {
        MainActivity main = Device.login("tester", "test1234");
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 1; i < ROOTS.length; i++) {
            tabs.getTabAt(i).select();
            assertTrue(ROOTS[i].isInstance(shown(main)));
            back(main);
            assertTrue(shown(main) instanceof HomeFragment);
            assertEquals(0, tabs.getSelectedTabPosition());
        }
        back(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.app_finish), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
