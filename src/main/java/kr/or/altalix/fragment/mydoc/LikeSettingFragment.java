/*
 * Lets the member tick preferred categories and save them. onViewCreated reads the saved entries
 * from the "list" argument into selectedCodes and calls requestCategories, which fetches all
 * categories from BIS_0010. populateList adds every category to a checkable adapter, ticking those
 * whose code_cls appears in selectedCodes, and row taps change ticks in that adapter. Save first
 * calls BIS_0034 through requestMemberCheck and only on success runs saveSelection, which joins
 * the ticked code_cls values, sends them to BIS_0035 and pops back on success; cancel pops back
 * without any request.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.or.altalix.R;
import kr.or.altalix.common.Constant;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeSettingFragment extends Fragment {
    private String logTag = "LikeSettingFragment";
    private ListView listView = null; // 즐겨보는 분야 설정
    private ScrollView scrollView = null;
    private TextView titleText = null; // 전광판
    private Button saveButton = null; // 저장
    private Button cancelButton = null; // 취소

    /**
     * Created anew in each populateList; it holds the ticked row indexes that saveSelection turns
     * back into codes.
     */
    private ListViewAdapter adapter = null;

    /**
     * Full category list from BIS_0010; the adapter's ticked indexes point into it.
     */
    JSONArray items = null;
    /**
     * Entries passed in as the "list" argument, one JSON object text per saved category, each
     * carrying a code_cls.
     */
    ArrayList<String> selectedCodes = new ArrayList<>();

    /**
     * 아이템 클릭 시 선택/해제 기능
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int selectedIdx, long l) {
            System.out.println("itemClickListener :: " + selectedIdx);
            // The tapped position goes to the adapter, which tracks ticks per row;
            // notifyDataSetChanged redraws so the change shows.
            adapter.setChecked(selectedIdx); // 해당 인덱스의 checked 설정
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * 저장, 취소 버튼 동작
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Save goes through the member check before saving; cancel leaves without any request.
            if(v.getId() == R.id.btnSave) {requestMemberCheck();} // 저장 클릭
            else if(v.getId() == R.id.btnCancel) {getActivity().getSupportFragmentManager().popBackStack();} // 취소 클릭
        }
    };

    private void populateList(JSONObject response){
        adapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_5);
        try {
            items = null;
            items = response.getJSONArray("list"); // response JSON 값 JSONArray로 받기

            String title = "";

            // ArrayList.toString joins entries as "[e1, e2]", which parses as a JSON array when
            // each entry is JSON object text, e.g. one entry {"code_cls":"A"} gives
            // [{"code_cls":"A"}].
            JSONArray selectedArray = new JSONArray(selectedCodes.toString());
            int itemLength = items.length(); // full items

            // Tick slots are sized to the full list before any row is added, so the index i passed
            // with each row fits.
            adapter.initChecked(itemLength);

            for(int i = 0; i < itemLength; i++) {
                boolean checked = false;
                // Each category is compared with every saved entry; a match adds the row ticked,
                // labelled with field_name1.
                for(int j = 0; j < selectedArray.length(); j++) {
                    if(items.getJSONObject(i).getString("code_cls").equals(selectedArray.getJSONObject(j).getString("code_cls"))){
                        title = items.getJSONObject(i).getString("field_name1");
                        checked = true;
                        adapter.addItem_type5(title, checked, i);
                    }
                }

                // A category with no matching saved entry is added unticked, so unsaved categories
                // still appear.
                if(!checked) {
                    title = items.getJSONObject(i).getString("field_name1");
                    adapter.addItem_type5(title, false, i);
                }
            }
        }catch(Exception e1) {
            // Any error, including a saved entry that is not valid JSON, lands here; the list
            // below is still set with the rows added so far.
            Log.e(logTag, getString(R.string.error_draw_list));
        }

        listView.setAdapter(adapter); // 즐겨보는 분야 list 설정

    }

    private void requestMemberCheck(){
        try{
            // midx=0 is sent with the member token; the selection is saved only when this check
            // returns "555555".
            String makeUrl = "http://api.example:8888/svt/v2/api.controller.do?" +
                    "command=BIS_0034&member_token=" + Util.getSharedPreferences(getContext(), "member_token") + "&midx=0";
            CustomJSONObjectRequest.makeRequest(getContext(), makeUrl, new VolleyCallback(){
                @Override
                public void onSuccess(JSONObject JResponse) throws JSONException {
                    if(JResponse.getString("result").equals("555555")){
                        saveSelection();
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

    private void requestCategories(){
        try{
            // Sends n_page_list=50 and sep=1; no further page is requested, so the list holds only
            // what this one reply contains.
            String makeUrl = "http://api.example:8888/svt/v2/api.controller.do?" +
                    "command=BIS_0010&member_token=" + Util.getSharedPreferences(getContext(), "member_token") + "&n_page_list=50&sep=1";
            CustomJSONObjectRequest.makeRequest(getContext(), makeUrl, new VolleyCallback(){
                @Override
                public void onSuccess(JSONObject JResponse) throws JSONException {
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
    /**
     * 선택된 항목 저장하기
     */
    private void saveSelection(){
        try{
            // Each index from the adapter selects the matching entry of items.
            ArrayList<Integer> checked = adapter.getChecked(); // 현재 잡힌 인덱스
            String checkedStr = "";

            // Codes are joined with commas: ticked indexes [0, 2] over codes "A","B","C" give
            // "A,C"; with nothing ticked the string stays empty.
            for(int i = 0; i < checked.size(); i++) {
                if(i == 0)
                    checkedStr = items.getJSONObject(checked.get(i)).getString("code_cls");
                else
                    checkedStr = checkedStr + "," + items.getJSONObject(checked.get(i)).getString("code_cls");
            }
            // The joined string is sent as code_cls; a success result pops back to the previous
            // screen.
            String makeUrl = "http://api.example:8888/svt/v2/api.controller.do?" +
                    "command=BIS_0035&member_token=" + Util.getSharedPreferences(getContext(), "member_token") + "&code_cls=" + checkedStr;
            CustomJSONObjectRequest.makeRequest(getContext(), makeUrl, new VolleyCallback(){
                @Override
                public void onSuccess(JSONObject JResponse) throws JSONException {
                    if(JResponse.getString("result").equals("555555")){
                        getActivity().getSupportFragmentManager().popBackStack();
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
                R.layout.fragment_mymenu_setting, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Home button in the host window, found through getRootView; tapping it pops this
        // fragment.
        TextView goHomeText = view.getRootView().findViewById(R.id.txvGoHome); // 전광판 홈 버튼
        goHomeText.setVisibility(View.VISIBLE);
        goHomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        titleText = view.findViewById(R.id.txvTitle);
        titleText.setText(getString(R.string.like_category_setting_title));

        // The listener is attached before any adapter exists; rows only appear once populateList
        // sets one.
        listView = view.findViewById(R.id.listView2);
        // 리스트뷰에 선택된 목록 반영
        listView.setOnItemClickListener(itemClickListener);

        //스크롤뷰 안에 리스트뷰가 있을 때, 리스트뷰를 스크롤하기 위해서 터치 이벤트를 scrollview가 가로채지 않도록 설정
        Util.settingScrollView(view.findViewById(R.id.scrollView), listView);

        saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(buttonClickListener);
        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(buttonClickListener);

        //아규먼트 꺼내오기
        Bundle bundle = this.getArguments();
        // This screen needs arguments containing "list"; LikeCategoryFragment puts its fetched
        // entries there.
        selectedCodes = bundle.getStringArrayList("list");

        requestCategories();
    }
}
