/*
 * Logs in before each test and walks from the Home tab's list down through the sound book, movie,
 * magazine, braille news, daily paper and online class screens. Along the way it checks titles,
 * row texts and page counters against the server's data. Helpers look views up again through the
 * fragment now in the main activity's container, since each step replaces it. Items that open the
 * player or a web page are only read from the recorded started intents, never launched, and
 * checked for their extras.
 */
package kr.or.altalix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.activity.SoundBookActivity;
import kr.or.altalix.activity.WebViewActivity;
import kr.or.altalix.fragment.home.dailypaper.DailyPaperDetailFragment;

/** Issue 9 jobs 5 and 6: the catalogue lists reached from Home's list, down to the player. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Prefix of the expected FILE_PATH extra: a directory name such as two gives AUDIO followed by
     * two/.
     */
    private static final String AUDIO = "http://audiobook.example:8888/audio/";
    private MainActivity main;

    @Before
    public void logIn() {
        // Each test begins on the Home tab of a fresh main activity.
        main = Device.login("tester", "test1234");
    }

    /** The view of the fragment now in the container. */
    private View shown() {
        // Device.shown runs the looper first, so fragment transactions still queued are applied
        // before the lookup.
        return Device.shown(main).getView();
    }

    /** The list of the fragment now in the container. */
    private ListView list() {
        return shown().findViewById(R.id.listView1);
    }

    /** Waits for a list other than the given one to fill from the server. */
    private void filled(ListView before) {
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing by identity with the previous list keeps the old, already filled screen from
        // passing, while null accepts any filled list. Device.waitUntil fails after fifteen
        // seconds.
        Device.waitUntil(() -> list() != null && list() != before && list().getAdapter() != null && list().getAdapter().getCount() > 0);
    }

    /** Clicks row i of the current list and waits for the next screen's list to fill from the server. */
    private void click(int i) {
        // The list is captured before the click so filled can tell it apart from the next
        // screen's.
        ListView lv = list();
        Device.click(lv, i);
        filled(lv);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String row(int i, int id) {
        ListView lv = list();
        // A new row view built with no convert view, so rows off screen can be read too.
        return text(lv.getAdapter().getView(i, null, lv), id);
    }

    private String title() {
        // Read from the main activity's title bar, not from the fragment.
        return ((TextView) main.findViewById(R.id.txvTitle)).getText().toString();
    }

    private String page() {
        // The page counter of the current screen, such as 1/2.
        return text(shown(), R.id.txvPage);
    }

    private void turn(int button, String expected) {
        shown().findViewById(button).performClick();
        // Page turns load from the server, so the counter changes only after the answer.
        Device.waitUntil(() -> page().equals(expected));
    }

    /** Clicks row i and returns the screen it starts (not started here: the player is another job's). */
    private Intent open(int i, Class<?> type) {
        Device.click(list(), i);
        // Consumes the recorded intent; if the click started nothing this is null and the next
        // line throws.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Clicks row i and checks the player is started with that item's extras. */
    private void play(int i, String seq, String title, String dir, String... files) {
        // Only these four extras are compared: seq, title, file names in order, and the audio
        // directory path.
        Bundle b = open(i, SoundBookActivity.class).getExtras();
        assertEquals(seq, b.getString("DET_SEQ"));
        assertEquals(title, b.getString("DET_TITLE"));
        assertArrayEquals(files, b.getStringArray("DET_FILE_NAME"));
        assertEquals(AUDIO + dir + "/", b.getString("FILE_PATH"));
    }

    private void back() {
        // popBackStack is queued, so the looper is run to apply it.
        main.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bestSellersPageAndPlay() {
        // Home row 1 opens the sound book menu, whose five rows lead to best sellers, new books,
        // recommended books and two category trees.
        click(1);
        assertEquals("소리도서", title());
        assertEquals("베스트셀러", row(0, R.id.txvTitle));
        assertEquals(5, list().getAdapter().getCount());
        click(0);
        assertEquals("베스트셀러", title());
        assertEquals("1/2", page());
        assertEquals("하늘과 바람과 별과 시", row(0, R.id.txvTitle));
        // Page 2 starts at row 8, so page 1 holds rows 1 to 7; turning back shows row 1 again.
        turn(R.id.txvNext, "2/2");
        assertEquals("8번", row(0, R.id.txvRownum));
        turn(R.id.txvPrev, "1/2");
        assertEquals("1번", row(0, R.id.txvRownum));
        play(0, "1010", "하늘과 바람과 별과 시", "two", "01.mp3", "02.mp3");
    }

    @Test
    public void newAndRecommendedPlay() {
        click(1);
        // Sound book menu row 1 is new books; after Back, row 2 is recommended books.
        click(1);
        assertEquals("새로 나온 책", title());
        assertEquals("코스모스", row(0, R.id.txvTitle));
        play(0, "1014", "코스모스", "one", "01.mp3");
        back();
        click(2);
        assertEquals("추천 도서", title());
        assertEquals("1/2", page());
        play(0, "1001", "어린 왕자 (청소년 권장도서)", "three", "01.mp3", "02.mp3", "03.mp3");
    }

    @Test
    public void categoryTreeThreeLevels() {
        click(1);
        // Row 3 is the KDC tree: a paged top level, subcategories with item counts, then a book
        // list.
        click(3);
        assertEquals("KDC 분류 별로 찾아 듣기", title());
        assertEquals("1/2", page());
        turn(R.id.txvNext, "2/2");
        assertEquals("문학", row(1, R.id.txvTitle));
        click(1);
        assertEquals("한국문학", row(0, R.id.txvTitle));
        assertEquals("9", row(0, R.id.txvCount));
        click(0);
        assertEquals("1/2", page());
        play(0, "1002", "운수 좋은 날", "two", "01.mp3", "02.mp3");
        // Three Backs leave the book list, the subcategory and the top level, returning to the
        // sound book menu for row 4, the general tree.
        back();
        back();
        back();
        click(4);
        assertEquals("일반 분류 별로 찾아 듣기", title());
        assertEquals("어린이", row(2, R.id.txvTitle));
        click(2);
        assertEquals("동화", row(0, R.id.txvTitle));
        click(0);
        play(0, "1001", "어린 왕자 (청소년 권장도서)", "three", "01.mp3", "02.mp3", "03.mp3");
    }

    @Test
    public void moviesAndBraillePlay() {
        // Home row 2 is the movie list; after Back, row 4 is the braille news list.
        click(2);
        assertEquals("소리 동영상", title());
        assertEquals("1/2", page());
        assertEquals("말모이", row(0, R.id.txvTitle));
        play(0, "2001", "말모이", "two", "01.mp3", "02.mp3");
        back();
        click(4);
        assertEquals("점자정보소식", title());
        assertEquals("점자신문 제1208호", row(0, R.id.txvTitle));
        play(0, "3001", "점자신문 제1208호", "two", "01.mp3", "02.mp3");
    }

    @Test
    public void magazinesByMonth() {
        // The month screen has no list to fill, so the click is followed by a plain looper run
        // instead of click.
        Device.click(list(), 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("소리 정기간행물", title());
        LocalDate today = LocalDate.now();
        int[] boxes = {R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6, R.id.txt_7, R.id.txt_8, R.id.txt_9, R.id.txt_10, R.id.txt_11, R.id.txt_12};
        // Boxes are shown only up to the current month and count down: box i reads the month minus
        // i, so in May boxes 0 to 4 show 5, 4, 3, 2 and 1 and the rest are hidden.
        for (int i = 0; i < 12; i++) {
            View box = (View) shown().findViewById(boxes[i]).getParent();
            assertEquals(i < today.getMonthValue(), box.getVisibility() == View.VISIBLE);
            if (i < today.getMonthValue()) assertEquals((today.getMonthValue() - i) + " 월", text(shown(), boxes[i]));
        }
        // The last visible box always reads 1, so its list shows this year's January issue.
        int last = boxes[today.getMonthValue() - 1];
        ((View) shown().findViewById(last).getParent()).performClick();
        // null because the month screen had no list of its own.
        filled(null);
        assertEquals("월간 소리샘 " + today.getYear() + "년 1월호", row(0, R.id.txvTitle));
        assertEquals("1/2", page());
        // The expected seq joins a fixed prefix, the year and month 01.
        play(0, "5001" + today.getYear() + "01", "월간 소리샘 " + today.getYear() + "년 1월호", "two", "01.mp3", "02.mp3");
    }

    @Test
    public void onlineClassVideoAndAudio() {
        // Home row 6 is online classes: row 0 is a video opened in WebViewActivity with title and
        // url extras, and row 1 is audio for the player.
        click(6);
        assertEquals("온라인 강좌", title());
        Intent video = open(0, WebViewActivity.class);
        assertEquals("스마트폰 화면낭독 기초", video.getStringExtra("title"));
        assertEquals("http://www.youtube.com/embed/Qx7aLm2ZpR4", video.getStringExtra("url"));
        play(1, "4002", "점자 읽기 첫걸음", "three", "01.mp3", "02.mp3", "03.mp3");
    }

    @Test
    public void dailyPaperCategoriesItemsDetail() {
        // Home row 5 is the daily paper: categories, then items with dates, then a detail screen.
        click(5);
        assertEquals("디지털 종합자료실", title());
        assertEquals("경제", row(1, R.id.txvTitle));
        click(1);
        assertEquals("무인 주문기 음성 안내 의무화, 내년...", row(1, R.id.txvTitle));
        assertEquals("2026-12-08", row(1, R.id.txvDate));
        // The detail screen has no list, so the click is followed by a looper run and a check of
        // the container's fragment type.
        Device.click(list(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DailyPaperDetailFragment);
        // The list row shows the headline cut short; the detail shows it whole.
        assertEquals("무인 주문기 음성 안내 의무화, 내년 상반기부터 시행", text(shown(), R.id.txvTitleSub));
        assertEquals("내년 상반기부터 새로 설치하는 무인 주문기는 음성 안내를 갖춰야 합니다.", text(shown(), R.id.txvDesc));
    }
}
