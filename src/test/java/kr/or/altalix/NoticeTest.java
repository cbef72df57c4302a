/*
 * Tests the notice list opened from the first home row and the detail screen its rows start.
 * openList logs in and waits for the list to fill. openRow clicks a row, takes the detail activity
 * that was started and waits until its lines are laid out. The tests then check paging, the
 * detail's title, date and lines, and which lines start the player.
 */
package kr.or.altalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.activity.SoundBookActivity;
import kr.or.altalix.fragment.home.notice.NoticeDetailActivity;
import kr.or.altalix.fragment.home.notice.NoticeListFragment;

/** Issue 9 job 4: the notices (Home row 0): list, paging, detail, and listening to a linked item. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private MainActivity main;

    private ListView openList() {
        main = Device.login("tester", "test1234");
        HomeTest.clickRow(main, 0);
        assertTrue(Device.shown(main) instanceof NoticeListFragment);
        ListView list = main.findViewById(R.id.listView1);
        // Waits for the first page of notices to arrive before any row is clicked.
        Device.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private NoticeDetailActivity openRow(ListView list, int row) {
        Device.click(list, row);
        NoticeDetailActivity detail = Device.next(NoticeDetailActivity.class);
        RecyclerView lines = detail.findViewById(R.id.rv_txt);
        // Waiting for laid-out children lets the tests read lines with getChildAt straight away.
        Device.waitUntil(() -> lines.getAdapter() != null && lines.getChildCount() > 0);
        return detail;
    }

    @Test
    public void listPagesAndOpensTheDetail() {
        ListView list = openList();
        // 7 rows on page 1 and 1 on page 2, labelled 1/2 then 2/2, so the seeded list holds 8
        // notices.
        assertEquals(7, list.getAdapter().getCount());
        TextView page = main.findViewById(R.id.txvPage);
        assertEquals("1/2", text(page));
        main.findViewById(R.id.txvNext).performClick();
        Device.waitUntil(() -> text(page).equals("2/2"));
        assertEquals(1, list.getAdapter().getCount());
        NoticeDetailActivity detail = openRow(list, 0);
        // The only notice on page 2 is the one with seq 501.
        assertEquals("501", detail.getIntent().getStringExtra("seq"));
        assertEquals("소리도서관 이용 안내", text(detail.findViewById(R.id.txvTitleSub)));
        assertTrue(text(detail.findViewById(R.id.txvTopInfo)).contains("2026-05-02"));
        RecyclerView lines = detail.findViewById(R.id.rv_txt);
        // Child 1 is the second of the two lines.
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("자료는 목록에서 골라 바로 들을 수 있습니다.", text((TextView) lines.getChildAt(1)));
    }

    @Test
    public void aLinkedLineOpensThePlayer() {
        NoticeDetailActivity detail = openRow(openList(), 0);
        assertEquals("508", detail.getIntent().getStringExtra("seq"));
        RecyclerView lines = detail.findViewById(R.id.rv_txt);
        lines.getChildAt(2).performClick();
        // A one-slot array lets the lambda store the started intent, since captured locals must be
        // effectively final.
        Intent[] started = new Intent[1];
        Device.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SoundBookActivity.class.getName(), started[0].getComponent().getClassName());
        // The third line links to item 1001, which the player receives together with its title.
        assertEquals("1001", started[0].getStringExtra("DET_SEQ"));
        assertEquals("어린 왕자 (청소년 권장도서)", started[0].getStringExtra("DET_TITLE"));
        // the quoted heading above the links has no link: the first linked line still opens its own item
        lines.getChildAt(1).performClick();
        Device.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("1003", started[0].getStringExtra("DET_SEQ"));
    }

    @Test
    public void aQuotedLineWithoutLinkOpensNothing() {
        NoticeDetailActivity detail = openRow(openList(), 3);
        // Row 3 of page 1 is the notice with seq 505.
        assertEquals("505", detail.getIntent().getStringExtra("seq"));
        RecyclerView lines = detail.findViewById(R.id.rv_txt);
        // a line that only starts with a quote is not shown as a link
        CharSequence first = ((TextView) lines.getChildAt(0)).getText();
        // Links are recognised here by UnderlineSpan, so zero spans means plain text.
        assertEquals(0, ((Spanned) first).getSpans(0, first.length(), UnderlineSpan.class).length);
        lines.getChildAt(1).performClick();
        // Checked right after the click, without the wait the linked-line test uses.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
