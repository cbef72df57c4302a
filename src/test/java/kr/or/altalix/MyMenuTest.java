/*
 * Tests the menu tab against the member's menu as the server holds it. Every served row must open
 * the screen for its code, and the settings screen must show the saved set, save a change and
 * restore it. menu() is the check run after each step: it asserts the menu fragment is shown and
 * that its titles equal the server's menu_name list. The last step of the row test leaves the
 * screen before the mileage answer arrives and expects nothing to be logged for it.
 */
package kr.or.altalix;

import static kr.or.altalix.MyLibraryTest.checked;
import static kr.or.altalix.Device.click;
import static kr.or.altalix.MyLibraryTest.list;
import static kr.or.altalix.MyLibraryTest.names;
import static kr.or.altalix.MyLibraryTest.server;
import static kr.or.altalix.Device.shown;
import static kr.or.altalix.MyLibraryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.fragment.MyMenuFragment;
import kr.or.altalix.fragment.home.braille.BrailleNewsFragment;
import kr.or.altalix.fragment.home.dailypaper.DailyPaperCategoryFragment;
import kr.or.altalix.fragment.home.notice.NoticeListFragment;
import kr.or.altalix.fragment.home.onlineclass.OnlineClassFragment;
import kr.or.altalix.fragment.home.soribook.SoriBookListFragment;
import kr.or.altalix.fragment.home.sorimagazine.SoriMagazineMonthFragment;
import kr.or.altalix.fragment.home.sorimovie.SoriMovieFragment;
import kr.or.altalix.fragment.mymenu.MyMenuSettingFragment;
import kr.or.altalix.util.Util;

/** My menu (tab 2): the member's menu from the server opens its screens; its settings save and come back. */
@RunWith(RobolectricTestRunner.class)
public class MyMenuTest {
    /**
     * Menu codes in the order of the setting list's rows, which the settings test asserts equal
     * the home_list_menu array; row i stands for CODES.get(i).
     */
    static final List<String> CODES = Arrays.asList("not", "sb", "sm", "sz", "jn", "il", "on", "chk");
    /**
     * Set by login in each test; token() reads the member token from it.
     */
    MainActivity main;

    private String token() {
        return Util.getSharedPreferences(main, "member_token");
    }

    /** The tab's list as the server has it now. */
    private List<String> menu() throws Exception {
        assertTrue(shown(main) instanceof MyMenuFragment);
        List<String> served = names(server("command=BIS_0021&member_token=" + token()), "menu_name");
        assertEquals(served, titles(main, R.id.listView1));
        return served;
    }

    @Test
    public void eachMenuRowOpensItsScreen() throws Exception {
        // Screen class expected for each code; chk has none because it answers in a dialog
        // instead.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("not", NoticeListFragment.class);
        screens.put("sb", SoriBookListFragment.class);
        screens.put("sm", SoriMovieFragment.class);
        screens.put("sz", SoriMagazineMonthFragment.class);
        screens.put("jn", BrailleNewsFragment.class);
        screens.put("il", DailyPaperCategoryFragment.class);
        screens.put("on", OnlineClassFragment.class);
        main = Device.login("tester", "test1234");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        menu();
        JSONArray served = server("command=BIS_0021&member_token=" + token()).getJSONArray("list");
        // Rows are clicked in the server's order, so position i is the row for the i-th menu_cd.
        for (int i = 0; i < served.length(); i++) {
            String code = served.getJSONObject(i).getString("menu_cd");
            click(list(main, R.id.listView1), i);
            if (code.equals("chk")) {   // 마일리지 적립: asks the server, answers in a dialog
                Device.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                String said = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
                // Either the earned or the already-earned message passes, so the test does not
                // depend on whether mileage was taken before.
                assertTrue(said, said.equals(main.getString(R.string.success_msg_bis0013)) || said.equals(main.getString(R.string.success_msg_already_bis0013)));
                continue;
            }
            assertEquals(code, screens.get(code), shown(main).getClass());
            // Popping returns to the menu, and menu() then checks that it is shown and filled
            // before the next click.
            main.getSupportFragmentManager().popBackStack();
            menu();
        }

        // 마일리지 적립, then the Home tab before the answer: the answer reaches a screen that is gone, quietly
        int chk = names(server("command=BIS_0021&member_token=" + token()), "menu_cd").indexOf("chk");
        // Clearing first means only logs from this step count in the check below.
        ShadowLog.clear();
        Device.untilAnswered("BIS_0013", () -> {
            click(list(main, R.id.listView1), chk);
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
            // Commits the tab switch right away, so the menu screen is already replaced when the
            // answer comes.
            main.getSupportFragmentManager().executePendingTransactions();
        });
        // No log lines under the request's tag show that the late answer was dropped without
        // error.
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("CustomJSONObjectRequest"));
    }

    @Test
    public void settingsSaveAndComeBack() throws Exception {
        main = Device.login("tester", "test1234");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        List<String> before = menu();
        main.findViewById(R.id.btnSetting).performClick();
        assertTrue(shown(main) instanceof MyMenuSettingFragment);
        List<String> all = titles(main, R.id.listView2);
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.home_list_menu)), all);
        List<String> codes = names(server("command=BIS_0021&member_token=" + token()), "menu_cd");
        ListView lv = list(main, R.id.listView2);
        // Each of the eight setting rows starts checked exactly when its code is in the served
        // menu.
        for (int i = 0; i < CODES.size(); i++) assertEquals(codes.contains(CODES.get(i)), checked(lv, i));
        click(lv, 2);   // 소리 동영상 (sm) flips
        main.findViewById(R.id.btnSave).performClick();
        Device.waitUntil(() -> shown(main) instanceof MyMenuFragment);
        List<String> after = menu();
        // After the save, sm is on the server only if it was not there before.
        assertEquals(!codes.contains("sm"), names(server("command=BIS_0021&member_token=" + token()), "menu_cd").contains("sm"));
        // The menu grows or shrinks by one; for example, 5 rows with sm served become 4.
        assertEquals(before.size() + (codes.contains("sm") ? -1 : 1), after.size());

        main.findViewById(R.id.btnSetting).performClick();   // the saved set comes back; flipping again restores it
        titles(main, R.id.listView2);
        assertEquals(!codes.contains("sm"), checked(list(main, R.id.listView2), 2));
        click(list(main, R.id.listView2), 2);
        main.findViewById(R.id.btnSave).performClick();
        Device.waitUntil(() -> shown(main) instanceof MyMenuFragment);
        // Flipping sm a second time must give back the exact starting menu, which also leaves the
        // server as it was.
        assertEquals(before, menu());
    }
}
