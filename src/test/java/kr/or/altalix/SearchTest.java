/*
 * Drives the Search tab end to end under Robolectric: tab 3 is selected, a field row is opened, a
 * word is typed and the keyboard's search action is fired. The test then lands on
 * SearchResultActivity and checks its page counter, its row counts and the player it opens. Both
 * tests go through the search helper, which checks that the chosen field's "det" value is passed
 * from the input fragment's arguments to the result screen's intent. It returns only once the
 * first page is in the list.
 */
package kr.or.altalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.activity.SoundBookActivity;
import kr.or.altalix.fragment.SearchFragment;
import kr.or.altalix.fragment.search.SearchInputFragment;
import kr.or.altalix.fragment.search.SearchResultActivity;

/** Issue 9 job 7: the Search tab: field → word → results with paging → the player. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Indexed by the row number given to search: 0 title, 1 writer, 2 content. Both "det" checks
     * compare against this entry, so reordering the Search list's rows breaks them.
     */
    private static final String[] FIELDS = {"det_title=", "det_writer=", "det_content="};

    /** Opens the Search tab's row for a field and searches the word; returns the result screen with its first page. */
    private static SearchResultActivity search(MainActivity main, int field, String word) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        assertTrue(Device.shown(main) instanceof SearchFragment);
        HomeTest.clickRow(main, field);
        assertTrue(Device.shown(main) instanceof SearchInputFragment);
        assertEquals(FIELDS[field], Device.shown(main).getArguments().getString("det"));
        EditText edit = main.findViewById(R.id.editSearch);
        edit.setText(word);
        // Fires the keyboard's search key on the field rather than tapping a button, so the
        // editor-action path is the one under test.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity result = Device.next(SearchResultActivity.class);
        assertEquals(FIELDS[field], result.getIntent().getStringExtra("det"));
        // The field is expected to be emptied once the search has started. A later search can then
        // tap imgSearch with no word, as the second test does.
        assertEquals("", edit.getText().toString());
        ListView list = result.findViewById(R.id.listView1);
        // The adapter appears only once the first page's answer has arrived. Callers may read
        // getCount directly after this returns.
        Device.waitUntil(() -> list.getAdapter() != null);
        return result;
    }

    /**
     * Reads a TextView's text as a String, for example the page counter in the form
     * "current/total".
     */
    private static String text(SearchResultActivity result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    @Test
    public void contentSearchPagesAndOpensThePlayer() {
        MainActivity main = Device.login("tester", "test1234");
        SearchResultActivity result = search(main, 2, "입니다");
        ListView list = result.findViewById(R.id.listView1);
        // The content search for "입니다" is expected to give 7 rows on the first page out of 3
        // pages.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("1/3", text(result, R.id.txvPage));
        result.findViewById(R.id.txvNext).performClick();
        // Paging is asynchronous, so the test waits for the label before the next tap. The row
        // count is read only after the label shows 3/3.
        Device.waitUntil(() -> text(result, R.id.txvPage).equals("2/3"));
        result.findViewById(R.id.txvNext).performClick();
        Device.waitUntil(() -> text(result, R.id.txvPage).equals("3/3"));
        assertEquals(5, list.getAdapter().getCount());
        result.findViewById(R.id.txvPrev).performClick();
        Device.waitUntil(() -> text(result, R.id.txvPage).equals("2/3"));
        // After going back from page 3, this taps the first row of page 2. The expected DET_SEQ
        // "1010" therefore belongs to the second page, not the first.
        Device.click(list, 0);
        // Takes the next intent queued on the application to check that SoundBookActivity was
        // started with the row's extras.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SoundBookActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1010", player.getStringExtra("DET_SEQ"));
        assertEquals("하늘과 바람과 별과 시", player.getStringExtra("DET_TITLE"));
    }

    @Test
    public void titleAndWriterSearchesAndTheirEdges() {
        MainActivity main = Device.login("tester", "test1234");
        SearchResultActivity result = search(main, 1, "김유정");
        assertEquals(2, ((ListView) result.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals("1/1", text(result, R.id.txvPage));
        // Runs a second search from the same main screen. A title with no match gives an empty
        // list and hides the bottom paging bar.
        result = search(main, 0, "없는제목");
        assertEquals(0, ((ListView) result.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals(View.GONE, result.findViewById(R.id.lLayoutBottom).getVisibility());
        // The field was emptied by the previous search, so this tap has no word. It must show the
        // search_no_word alert and start no activity.
        main.findViewById(R.id.imgSearch).performClick();
        Device.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.search_no_word), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
