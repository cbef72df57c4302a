/*
 * Shows the user's own menu, fetched from the server with command BIS_0021 and the stored member
 * token. The response's "list" array is kept in menuArray after entries with an empty menu_cd are
 * dropped, which keeps list positions and array indices aligned. A row tap looks up that entry's
 * menu_cd and opens the matching screen in R.id.container, or for "chk" sends a mileage request.
 * The setting button hands the same array, converted by Util.convertArrayList, to
 * MyMenuSettingFragment. onViewCreated assigns listView before calling loadMenuList, because
 * populateList uses that field when the response arrives.
 */
package kr.or.altalix.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyLog;

import kr.or.altalix.R;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.common.Constant;
import kr.or.altalix.common.FragmentInfo;
import kr.or.altalix.fragment.home.braille.BrailleNewsFragment;
import kr.or.altalix.fragment.home.dailypaper.DailyPaperCategoryFragment;
import kr.or.altalix.fragment.home.notice.NoticeListFragment;
import kr.or.altalix.fragment.home.onlineclass.OnlineClassFragment;
import kr.or.altalix.fragment.home.soribook.SoriBookListFragment;
import kr.or.altalix.fragment.home.sorimagazine.SoriMagazineMonthFragment;
import kr.or.altalix.fragment.home.sorimovie.SoriMovieFragment;
import kr.or.altalix.fragment.mymenu.MyMenuSettingFragment;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMenuFragment extends Fragment {
    private ListView listView = null;
    private Button settingButton = null;
    private TextView goHomeText = null;//홈 글자
    /**
     * populateList fills this field, and both the row click listener and the setting button read
     * it. It stays null until a response with a "list" array has been handled.
     */
    JSONArray menuArray = null;
    /**
     * pos is used directly as an index into menuArray, which is valid only because populateList
     * removes every entry it does not show. A menu_cd matching no case does nothing, and a missing
     * menu_cd throws a JSONException that is logged.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            try {
                JSONObject menuItem = menuArray.getJSONObject(pos);
                Fragment fragment = null;
                switch (menuItem.getString("menu_cd")) {
                    case "not"://공지사항
                        fragment = new NoticeListFragment();
                        break;
                    case "sb"://소리도서
                        fragment = new SoriBookListFragment();
                        break;
                    case "sm"://소리영화
                        fragment = new SoriMovieFragment();
                        break;
                    case "sz"://소리매거진
                        fragment = new SoriMagazineMonthFragment();
                        break;
                    case "jn"://점자신문
                        fragment = new BrailleNewsFragment();
                        break;
                    case "il"://일일자료
                        fragment = new DailyPaperCategoryFragment();
                        break;
                    case "on"://온라인학습
                        fragment = new OnlineClassFragment();
                        break;
                    case "chk"://마일리지 적립
                        requestMileage();
                        break;
                }
                if (fragment != null) {
                    // Back returns to this menu, and because its view is recreated, the list is
                    // reloaded from the server.
                    getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(FragmentInfo.MYMENU).replace(R.id.container, fragment).commit();
                }
            } catch (JSONException e) {
                Log.e(VolleyLog.TAG, "itemClickListener error");
            }
        }
    };

    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnSetting) {
                MyMenuSettingFragment myMenuSettingFragment = new MyMenuSettingFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, myMenuSettingFragment).commit();
            }
        }
    };

    //리스트 보여주기
    private void populateList(JSONObject response) {
        // A fresh adapter is made for each response, so earlier rows are replaced rather than
        // added to.
        ListViewAdapter adapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_2);
        try {
            // If "list" is missing, getJSONArray throws, menuArray stays null and the adapter is
            // attached with no rows.
            menuArray = null;
            menuArray = response.getJSONArray("list");
            // length() is read again on each pass because removal shrinks the array. Example with
            // menu_cd values sb, "" and on: i=0 is kept; at i=1 the entry is removed and i drops
            // to 0, and the loop raises it back to 1, where on now sits. The rows become sb and on
            // at indices 0 and 1.
            for (int i = 0; i < menuArray.length(); i++) {
                JSONObject menuItem = menuArray.getJSONObject(i);
                if (!menuItem.getString("menu_cd").equals("")) {
                    adapter.addItem_type2(menuItem.getString("menu_name"));
                } else {
                    menuArray.remove(i--); // 목록에 없는 항목은 빼서 행 번호와 menuArray 순서를 맞춤
                }
            }
        } catch (JSONException e) {
            // A JSONException partway through keeps the rows added so far, and the adapter is
            // still attached below.
            Log.e(VolleyLog.TAG, getString(R.string.error_json_error));
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.requestFocusFromTouch();
        adapter.notifyDataSetChanged();
    }

    //목록수신
    private void loadMenuList() {
        try {
            String url = Constant.SERVER_URL + "command=BIS_0021&member_token=" + Util.getSharedPreferences(getContext(), "member_token");
            CustomJSONObjectRequest.makeRequest(getContext(), url, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    if (!isAdded()) return; // 화면을 떠난 뒤 온 응답
                    // Only a result of "555555" fills the list. Any other value, or a network
                    // error, shows a toast and leaves the current list unchanged.
                    if (result.getString("result").equals("555555")) {
                        populateList(result);
                    } else {
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are only logged.
            Log.e(VolleyLog.TAG, getString(R.string.error_http_req));
        }
    }

    //마일리지 추가 요청
    private void requestMileage() {
        try {
            // This is the same request as the home screen's mileage row: fixed mileage and mm_cd
            // values, and a "555555" result selects the first dialog message.
            String url = Constant.SERVER_URL + "command=BIS_0013&member_token=" + Util.getSharedPreferences(getContext(), "member_token") + "&mileage=" + "5" + "&mm_cd=" + "10000";
            CustomJSONObjectRequest.makeRequest(getContext(), url, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    if (!isAdded()) return; // 화면을 떠난 뒤 온 응답
                    if (result.getString("result").equals("555555")) {
                        Util.showAlertDialog(getContext(), getString(R.string.info), getString(R.string.success_msg_bis0013));
                    } else {
                        Util.showAlertDialog(getContext(), getString(R.string.info), getString(R.string.success_msg_already_bis0013));
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            Log.e(VolleyLog.TAG, getString(R.string.error_http_req));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mymenu, container, false);
        Util.moveHomeTab(rootView, getContext(), getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //액션바 타이틀 변경
        ((MainActivity) getActivity()).changeTitle(getString(R.string.mymenu));
        //전체메뉴
        ImageView menuImage = view.getRootView().findViewById(R.id.imageMenu);
        menuImage.setVisibility(View.GONE);
        //홈
        goHomeText = view.getRootView().findViewById(R.id.txvGoHome);
        goHomeText.setVisibility(View.GONE);
        listView = view.findViewById(R.id.listView1);
        //ScrollView 맨 위에서 시작하도록 포커스 변경
        ScrollView sc = view.findViewById(R.id.scrollView);
        // This runs before any rows exist, because the rows arrive later and asynchronously
        // through loadMenuList.
        Util.settingScrollView(sc, listView);
        settingButton = view.findViewById(R.id.btnSetting);
        // menuArray is read at tap time, so the settings screen receives the entries from the
        // latest handled response, with empty menu_cd entries already removed. The move is put on
        // the back stack under FragmentInfo.MYMENU.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new MyMenuSettingFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("list", Util.convertArrayList(menuArray));
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(FragmentInfo.MYMENU).replace(R.id.container, fragment).commit();
            }
        });
        // The request is started last, so listView and its setup are already in place when the
        // response reaches populateList.
        loadMenuList();
    }
}
