package kr.or.altalix;

import static kr.or.altalix.Device.click;
import static kr.or.altalix.Device.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.activity.SoundBookActivity;
import kr.or.altalix.activity.ViewActivity;
import kr.or.altalix.fragment.home.soribook.CategoryStep2Fragment;
import kr.or.altalix.fragment.mydoc.BookMarkFragment;
import kr.or.altalix.fragment.mydoc.LikeCategoryFragment;
import kr.or.altalix.fragment.mydoc.LikeSettingFragment;
import kr.or.altalix.fragment.mydoc.MyMileageFragment;
import kr.or.altalix.fragment.mydoc.RequestBooksFragment;
import kr.or.altalix.util.Util;

/** My library (tab 1): bookmarks and their delete in the player, mileage, favourite categories and their settings. */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {
    MainActivity main;

    /** Logs in, picks the tab and clicks the row; returns the screen the row opens. */
    static Fragment open(MainActivity main, int tab, int row) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        Device.waitUntil(() -> list(main, R.id.listView1).getAdapter() != null && list(main, R.id.listView1).getCount() > row);
        click(list(main, R.id.listView1), row);
        return shown(main);
    }

    static ListView list(MainActivity main, int id) {
        return main.findViewById(R.id.container).findViewById(id);
    }

    /** The titles the list shows (after the server's answer has filled it). */
    static List<String> titles(MainActivity main, int id) {
        Device.waitUntil(() -> list(main, id) != null && list(main, id).getAdapter() != null && list(main, id).getCount() > 0);
        ListView lv = list(main, id);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) r.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txvTitle)).getText().toString());
        return r;
    }

    static boolean checked(ListView lv, int i) {
        return ((CheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.checkBox)).isChecked();
    }

    /** Asks the server replacement directly (through the same proxy) what it now holds. */
    static JSONObject server(String query) throws Exception {
        try (InputStream in = new URL("http://api.example:8888/svt/v2/api.controller.do?" + query).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static List<String> names(JSONObject answer, String key) throws Exception {
        JSONArray a = answer.getJSONArray("list");
        List<String> r = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) r.add(a.getJSONObject(i).getString(key));
        return r;
    }

    String token() {
        return Util.getSharedPreferences(main, "member_token");
    }

    @Test
    public void bookmarksListAndPage() throws Exception {
        main = Device.login("tester", "test1234");
        assertTrue(open(main, 1, 0) instanceof BookMarkFragment);
        JSONObject page1 = server("command=BIS_0018&n_page_list=7&n_page=1&member_token=" + token());
        assertEquals(names(page1, "det_title"), titles(main, R.id.listView1));
        TextView page = main.findViewById(R.id.txvPage);
        assertEquals("1/" + page1.getString("tPage"), page.getText().toString());
        main.findViewById(R.id.txvNext).performClick();
        Device.waitUntil(() -> page.getText().toString().startsWith("2/"));
        assertEquals(names(server("command=BIS_0018&n_page_list=7&n_page=2&member_token=" + token()), "det_title"), titles(main, R.id.listView1));
        main.findViewById(R.id.txvPrev).performClick();
        Device.waitUntil(() -> page.getText().toString().startsWith("1/"));
    }

    @Test
    public void bookmarkOpensInBookmarkModeWhereDeleteRemovesIt() throws Exception {
        main = Device.login("tester", "test1234");
        assertTrue(open(main, 1, 0) instanceof BookMarkFragment);
        titles(main, R.id.listView1);
        JSONObject first = server("command=BIS_0018&n_page_list=7&n_page=1&member_token=" + token()).getJSONArray("list").getJSONObject(0);
        click(list(main, R.id.listView1), 0);
        SoundBookActivity player = Device.next(SoundBookActivity.class);
        Bundle extras = player.getIntent().getExtras();
        assertTrue(extras.getBoolean("IS_BOOKMART_PAGE"));
        assertEquals(first.getString("listen_file_name"), extras.getString("LISTEN_FILE_NAME"));
        assertEquals(first.getString("listen_file_time"), extras.getString("LISTEN_FILE_TIME"));

        player.findViewById(R.id.btn_bookmakr_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals(main.getString(R.string.success_msg_bookmark_delete), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // closes the player
        Device.waitUntil(player::isFinishing);
        assertFalse(names(server("command=BIS_0018&n_page_list=50&member_token=" + token()), "det_seq").contains(first.getString("det_seq")));
        assertTrue(open(main, 1, 0) instanceof BookMarkFragment);
        assertFalse(titles(main, R.id.listView1).contains(first.getString("det_title")));
        server("command=BIS_0016&seq=" + first.getString("det_seq") + "&listen_file_name=" + first.getString("listen_file_name")
                + "&listen_file_time=" + first.getString("listen_file_time") + "&member_token=" + token());   // as seeded, for other tests
    }

    @Test
    public void requestedBookDownloadsAndOpens() throws Exception {
        main = Device.login("tester", "test1234");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new RequestBooksFragment()).commitNow();   // no row opens it today
        List<String> books = titles(main, R.id.listView1);
        Device.untilAnswered("BIS_0028", () -> click(list(main, R.id.listView1), 0));
        Button download = main.findViewById(R.id.btnDownLoad);
        download.performClick();
        Device.waitUntil(() -> download.getText().toString().equals(main.getString(R.string.play_watch)));
        download.performClick();
        ViewActivity view = Device.next(ViewActivity.class);
        assertTrue(((TextView) view.findViewById(R.id.txvDesc)).getText().toString().startsWith(books.get(0)));

        main.getSupportFragmentManager().popBackStack();   // the next book's screen is left while it downloads
        titles(main, R.id.listView1);
        Device.untilAnswered("BIS_0028", () -> click(list(main, R.id.listView1), 1));
        main.findViewById(R.id.btnDownLoad).performClick();
        main.getSupportFragmentManager().popBackStack();
        main.getSupportFragmentManager().executePendingTransactions();
        Device.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());   // its end meets a screen that is gone
    }

    @Test
    public void mileageShowsTheServersValues() throws Exception {
        main = Device.login("tester", "test1234");
        assertTrue(open(main, 1, 1) instanceof MyMileageFragment);
        TextView total = main.findViewById(R.id.txvTotalMileage);
        Device.waitUntil(() -> total.getText().length() > 0);
        JSONObject m = server("command=BIS_0014&member_token=" + token());
        assertEquals("이용자 | 홍길동", ((TextView) main.findViewById(R.id.txvUser)).getText().toString());
        assertEquals("이달의 총 마일리지 | " + m.getString("m_mileage"), ((TextView) main.findViewById(R.id.txvCurrentMileage)).getText().toString());
        assertEquals("총 마일리지 | " + m.getString("mileage"), total.getText().toString());
        assertEquals("회원등급 | " + m.getString("grade_name"), ((TextView) main.findViewById(R.id.txvMemberLevel)).getText().toString());
    }

    @Test
    public void favouriteCategoriesOpenAndTheirSettingsSave() throws Exception {
        main = Device.login("tester", "test1234");
        assertTrue(open(main, 1, 2) instanceof LikeCategoryFragment);
        JSONObject likes = server("command=BIS_0036&member_token=" + token());
        assertEquals(names(likes, "menu_name"), titles(main, R.id.listView1));
        click(list(main, R.id.listView1), 0);
        Fragment step2 = shown(main);
        assertTrue(step2 instanceof CategoryStep2Fragment);
        assertEquals(likes.getJSONArray("list").getJSONObject(0).getString("code_cls"), step2.getArguments().getString("code_cls"));
        main.getSupportFragmentManager().popBackStack();
        titles(main, R.id.listView1);

        main.findViewById(R.id.btnSetting).performClick();
        assertTrue(shown(main) instanceof LikeSettingFragment);
        List<String> all = titles(main, R.id.listView2);
        List<String> want = new ArrayList<>();
        ListView lv = list(main, R.id.listView2);
        for (int i = 0; i < all.size(); i++) {
            assertEquals(names(likes, "menu_name").contains(all.get(i)), checked(lv, i));
            if (i < 2) click(lv, i);   // toggles the first two
            if (checked(lv, i)) want.add(all.get(i));
        }
        main.findViewById(R.id.btnSave).performClick();
        Device.waitUntil(() -> shown(main) instanceof LikeCategoryFragment);
        assertEquals(want, titles(main, R.id.listView1));
        assertEquals(want, names(server("command=BIS_0036&member_token=" + token()), "menu_name"));
        server("command=BIS_0035&code_cls=" + String.join(",", names(likes, "code_cls")) + "&member_token=" + token());   // as before
    }
}
