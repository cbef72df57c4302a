/*
 * Lists the member's preferred categories and lets the member open one or go to the preference
 * editor. requestCategories sends the stored member_token to BIS_0036, and on a success result
 * populateList keeps the reply's "list" array in items and shows each entry's menu_name. A row
 * click opens CategoryStep2Fragment for that row's code_cls, and the setting button hands the
 * whole items array to LikeSettingFragment. Both replace R.id.container and push "LIKECATEGORY"
 * onto the back stack, so back returns here.
 */
package kr.or.altalix.fragment.mydoc;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;
import kr.or.altalix.common.Constant;
import kr.or.altalix.fragment.home.soribook.CategoryStep2Fragment;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeCategoryFragment extends Fragment {
    private String logTag = "LikeCategoryFragment";
    private ListView listView = null; // 선호 분야 목록
    private Button settingButton = null; // 설정
    private TextView goHomeText = null; // 전광판바 홈
    private TextView titleText = null; // 전광판바

    /**
     * Kept after the request so row clicks and the setting button read the same entries the list
     * shows, by position.
     */
    JSONArray items = null;

    /**
     * 항목 클릭시 코드 넘겨줌
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int selectedIdx, long l) {
            try {
                Fragment fragment = new CategoryStep2Fragment();
                Bundle bundle = new Bundle();
                // sep "1" and the clicked row's code_cls are what CategoryStep2Fragment receives;
                // a row without code_cls throws, is only logged, and the screen stays as it is.
                bundle.putString("sep", "1");
                bundle.putString("code_cls", items.getJSONObject(selectedIdx).getString("code_cls"));

                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack("LIKECATEGORY")
                        .replace(R.id.container, fragment)
                        .commit();
            }catch(JSONException e1) {
                Log.e(logTag, "itemClickListener error");
            }
        }
    };

    private void populateList(JSONObject response){
        // 리스트뷰 목록 셋팅
        ListViewAdapter adapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_2);
        try {
            // Cleared first so a reply without "list" leaves items null instead of the previous
            // entries.
            items = null;
            items = response.getJSONArray("list"); // response JSON 값 JSONArray로 받기

            for(int i = 0; i < items.length(); i++) {
                String title = items.getJSONObject(i).getString("menu_name"); // 분야 이름
                adapter.addItem_type2(title);
            }
        }catch(JSONException e) {
            Log.e(logTag, getString(R.string.error_json_error));
        }
        // Set even after a parse error, so the list shows whatever rows were added before it.
        listView.setAdapter(adapter); // 리스트 항목 설정
        listView.setOnItemClickListener(itemClickListener); // 목차 리스트에 이벤트 잡아줌
    }


    private void requestCategories(){
        try{
            String makeUrl = "http://api.example:8888/svt/v2/api.controller.do?" +
                    "command=BIS_0036&member_token=" + Util.getSharedPreferences(getContext(), "member_token");
            CustomJSONObjectRequest.makeRequest(getContext(), makeUrl, new VolleyCallback(){
                @Override
                public void onSuccess(JSONObject JResponse) throws JSONException {
                    // Only "555555" is treated as success; other codes show the fail_result toast,
                    // and onError does nothing.
                    if(JResponse.getString("result").equals("555555")){
                        populateList(JResponse);
                    } else
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
                @Override
                public void onError(String error) throws Exception {

                }
            });
        }catch(Exception ex){
            Log.e(logTag, getString(R.string.error_http_req));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_mymenu, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The menu icon and home button are in the host window's layout, reached through
        // getRootView, and are hidden while this screen is shown.
        view.getRootView().findViewById(R.id.imageMenu).setVisibility(View.GONE); // 전광판 메뉴 숨김
        goHomeText = view.getRootView().findViewById(R.id.txvGoHome); // 전광판 홈 버튼
        goHomeText.setVisibility(View.GONE);

        titleText = view.findViewById(R.id.txvTitle);
        titleText.setText(getString(R.string.like_category_title));

        listView = view.findViewById(R.id.listView1);
        //스크롤뷰 안에 리스트뷰가 있을 때, 리스트뷰를 스크롤하기 위해서 터치 이벤트를 scrollview가 가로채지 않도록 설정
        Util.settingScrollView(view.findViewById(R.id.scrollView), listView);

        settingButton = view.findViewById(R.id.btnSetting); // 설정 클릭
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new LikeSettingFragment(); // LikeSettingFragment로 이동
                Bundle bundle = new Bundle();
                // Util.convertArrayList turns the fetched entries into strings that
                // LikeSettingFragment reads back as its "list" argument to pre-tick the saved
                // categories.
                bundle.putStringArrayList("list", Util.convertArrayList(items));

                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack("LIKECATEGORY")
                        .replace(R.id.container, fragment)
                        .commit();
            }
        });

        // Called from onViewCreated, so the request runs again whenever the view is recreated,
        // including when the back stack returns here from the settings or category screen.
        requestCategories();
    }
}
