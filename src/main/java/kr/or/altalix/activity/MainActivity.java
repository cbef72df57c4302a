/*
 * Hosts five bottom tabs above one fragment container and keeps each tab at its first screen.
 * Selecting or reselecting a tab clears the whole fragment back stack and puts a new fragment for
 * that tab in the container, so deeper screens pushed by fragments vanish whenever a tab is
 * tapped. onCreate runs Util.setAppInit before the tabs are built, and shows the first tab itself
 * at the end. Other code can set the title bar through changeTitle and return to the first tab
 * through moveHomeTab.
 */
package kr.or.altalix.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import kr.or.altalix.R;
import kr.or.altalix.fragment.HomeFragment;
import kr.or.altalix.fragment.MyDocFragment;
import kr.or.altalix.fragment.MyMenuFragment;
import kr.or.altalix.fragment.SearchFragment;
import kr.or.altalix.fragment.SettingFragment;
import kr.or.altalix.util.Util;

/**
 * 메인 화면: 하단 탭 5개(홈, 나의서재, 마이메뉴, 검색, 설정)와 프래그먼트 컨테이너
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Parallel to TAB_ICONS and to the cases in showTab: index i gives tab i its text and icon, so
     * the three must change together; an icon array shorter than this one makes the loop throw.
     */
    private static final int[] TAB_TEXTS = {R.string.home, R.string.mylib, R.string.mymenu, R.string.dtlsearch, R.string.setting};
    private static final int[] TAB_ICONS = {R.drawable.ico_foot1, R.drawable.ico_foot2, R.drawable.ico_foot3, R.drawable.ico_foot4, R.drawable.ico_foot5};
    private TextView titleText = null;//타이틀
    private TabLayout tabs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Util.applySystemInsets(findViewById(R.id.root));
        //최초 설정 값 등록, 화면 꺼짐 설정
        Util.setAppInit(this);

        titleText = findViewById(R.id.txvTitle);
        tabs = findViewById(R.id.tabs);
        for (int i = 0; i < TAB_TEXTS.length; i++) {
            tabs.addTab(tabs.newTab().setText(TAB_TEXTS[i]).setIcon(TAB_ICONS[i]));
        }
        // The listener is added after the tabs, so the automatic selection of the first added tab
        // fires no callback; that is why showTab(0) is called explicitly below.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting also rebuilds the tab, so tapping the current tab returns it to its
            // first screen.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }
        });
        showTab(0);
    }

    //탭의 첫 화면 표시 (백스택 비움)
    private void showTab(int position) {
        Fragment fragment;
        // Any position other than 1 to 4, including 0, shows the home fragment.
        switch (position) {
            case 1:
                fragment = new MyDocFragment();
                break;
            case 2:
                fragment = new MyMenuFragment();
                break;
            case 3:
                fragment = new SearchFragment();
                break;
            case 4:
                fragment = new SettingFragment();
                break;
            default:
                fragment = new HomeFragment();
                break;
        }
        // Pops every back stack entry; the replace below is not added to the back stack, so the
        // new fragment becomes the root. Both operations are queued and applied later on the main
        // thread.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void changeTitle(String title) {
        // titleText is only set in onCreate, so this must not be called before the activity is
        // created.
        titleText.setText(title);
    }

    //홈 탭으로 이동
    public void moveHomeTab() {
        // Selecting tab 0 goes through the listener, as onTabSelected or as onTabReselected when
        // home is already chosen, so home is rebuilt with an empty back stack either way.
        tabs.getTabAt(0).select();
    }
}
