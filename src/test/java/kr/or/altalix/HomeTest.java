/*
 * Checks the Home tab. Each of its first seven list rows opens the matching screen, and Back
 * returns to Home. The eighth row asks the server for the day's mileage, the search box opens a
 * total search, and the menu icon opens the all-menu screen in place of the tabs. Dialog messages
 * are read through Robolectric's record of the latest alert dialog, and server answers are waited
 * for through Device.
 */
package kr.or.altalix;

import static kr.or.altalix.Device.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.fragment.HomeFragment;
import kr.or.altalix.fragment.allmenu.AllMenuFragment;
import kr.or.altalix.fragment.home.braille.BrailleNewsFragment;
import kr.or.altalix.fragment.home.dailypaper.DailyPaperCategoryFragment;
import kr.or.altalix.fragment.home.notice.NoticeListFragment;
import kr.or.altalix.fragment.home.onlineclass.OnlineClassFragment;
import kr.or.altalix.fragment.home.soribook.SoriBookBestSellerFragment;
import kr.or.altalix.fragment.home.soribook.SoriBookCategoryFragment;
import kr.or.altalix.fragment.home.soribook.SoriBookListFragment;
import kr.or.altalix.fragment.home.soribook.SoriBookNewBookFragment;
import kr.or.altalix.fragment.home.soribook.SoriBookRecommandFragment;
import kr.or.altalix.fragment.home.sorimagazine.SoriMagazineMonthFragment;
import kr.or.altalix.fragment.home.sorimovie.SoriMovieFragment;
import kr.or.altalix.fragment.search.SearchResultActivity;

/** Issue 4 and issue 9 job 3: the Home tab's rows, the day's mileage, the search box and the all-menu screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Index is the row position in Home's list; row 7, the mileage request, opens no screen and is
     * not listed.
     */
    private static final Class<?>[] ROWS = {NoticeListFragment.class, SoriBookListFragment.class, SoriMovieFragment.class,
            SoriMagazineMonthFragment.class, BrailleNewsFragment.class, DailyPaperCategoryFragment.class, OnlineClassFragment.class};
    /**
     * Index is the view id of each entry in the all-menu layout; the two category entries differ
     * only by their sep argument.
     */
    private static final Class<?>[] ALL_MENU = {NoticeListFragment.class, SoriBookNewBookFragment.class, SoriBookBestSellerFragment.class,
            SoriBookRecommandFragment.class, SoriBookCategoryFragment.class, SoriBookCategoryFragment.class, SoriMovieFragment.class,
            SoriMagazineMonthFragment.class, BrailleNewsFragment.class, OnlineClassFragment.class};

    static void clickRow(MainActivity main, int row) {
        Device.click(shown(main).getView().findViewById(R.id.listView1), row);
    }

    private static void back(MainActivity main) {
        // Queued, not applied; shown runs the looper before reading, which applies it.
        main.getSupportFragmentManager().popBackStack();
    }

    private static String waitForDialog() {
        // Resetting the record before returning makes the next call wait for a new dialog instead
        // of finding this one; dismissing keeps dialogs from piling up.
        Device.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity main = Device.login("tester", "test1234");
        for (int i = 0; i < ROWS.length; i++) {
            clickRow(main, i);
            // The message names the row index and the fragment found, to point at the failing row.
            assertTrue(i + ": " + shown(main), ROWS[i].isInstance(shown(main)));
            back(main);
            assertTrue(shown(main) instanceof HomeFragment);
        }
    }

    @Test
    public void lastRowGrantsTheDaysMileageOnce() throws Exception {
        // A different member from the other tests; the first tap expects the granted message and
        // the second the already-granted one, so the grant counts once for this member.
        MainActivity main = Device.login("reader2", "read5678");
        clickRow(main, 7);
        assertEquals(main.getString(R.string.success_msg_bis0013), waitForDialog());
        clickRow(main, 7);
        assertEquals(main.getString(R.string.success_msg_already_bis0013), waitForDialog());
        // Both answers leave Home in place with its menu icon shown.
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageMenu).getVisibility());

        // with no network the tap says so; tapped, then another tab before the answer: the answer is dropped quietly
        Device.unreachable("BIS_0013", () -> clickRow(main, 7));
        assertEquals(main.getString(R.string.fail_result), ShadowToast.getTextOfLatestToast());
        // Clearing the log lets the check below see only what the next step writes.
        ShadowLog.clear();
        // The tab switch is applied at once, so Home is gone when the answer arrives; the answer
        // must then be handled without the callback throwing, which CustomJSONObjectRequest would
        // log under its tag.
        Device.untilAnswered("BIS_0013", () -> {
            clickRow(main, 7);
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
            main.getSupportFragmentManager().executePendingTransactions();
        });
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("CustomJSONObjectRequest"));
    }

    @Test
    public void searchBoxOpensTotalSearch() {
        MainActivity main = Device.login("tester", "test1234");
        EditText edit = main.findViewById(R.id.editSearch);
        // Only spaces counts as no word: a dialog shows and no activity is started.
        edit.setText("  ");
        main.findViewById(R.id.imgSearch).performClick();
        assertEquals(main.getString(R.string.search_no_word), waitForDialog());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        edit.setText("소나기");
        // The keyboard's search action works like the search icon.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity result = Device.next(SearchResultActivity.class);
        assertEquals("total", result.getIntent().getStringExtra("det"));
        assertEquals("소나기", result.getIntent().getStringExtra("content"));
        // The box is emptied after the search starts.
        assertEquals("", edit.getText().toString());
        ListView list = result.findViewById(R.id.listView1);
        // Results load from the server, so the adapter appears later; one hit is expected.
        Device.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        edit.setText("이야기");
        // Here only the started intent is read; no second result screen is built.
        main.findViewById(R.id.imgSearch).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("이야기", next.getStringExtra("content"));
    }

    @Test
    public void allMenuOpensEachOfItsScreens() {
        MainActivity main = Device.login("tester", "test1234");
        // Opening the all-menu screen hides the tabs and shows the close text.
        main.findViewById(R.id.imageMenu).performClick();
        assertTrue(shown(main) instanceof AllMenuFragment);
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txvClose).getVisibility());
        for (int i = 0; i < ALL_MENU.length; i++) {
            shown(main).getView().findViewById(i).performClick();
            Fragment opened = shown(main);
            assertTrue(i + ": " + opened, ALL_MENU[i].isInstance(opened));
            // Entries 4 and 5 open the category tree with sep 1 and 2, which i - 3 gives.
            if (i == 4 || i == 5) {
                assertEquals(String.valueOf(i - 3), opened.getArguments().getString("sep"));
            }
            back(main);
            assertTrue(shown(main) instanceof AllMenuFragment);
        }
        // Close returns to Home and swaps the close text back for the tabs.
        main.findViewById(R.id.txvClose).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabs).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txvClose).getVisibility());
    }
}
