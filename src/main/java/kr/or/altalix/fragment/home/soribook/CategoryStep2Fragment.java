/*
 * Shows one page of sub-categories that the server returns for the "sep" and "code_cls" arguments,
 * and opens CategoryStep3Fragment for the tapped row. onViewCreated reads the arguments and calls
 * requestPage. requestPage builds a query URL from the stored member token, page size, separator,
 * class code and current page. On a success result, the callback stores tPage and passes the
 * response to populateList. populateList fills the list and keeps the JSON array in itemArray, so
 * the item click handler can read the tapped row by its position. The prev and next buttons go
 * through changePage, which keeps page within 1..totalPages and requests again.
 */
package kr.or.altalix.fragment.home.soribook;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;
import kr.or.altalix.common.Constant;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryStep2Fragment extends Fragment {
    /*
    * 로그 TAG
    */
    private String logTag = "CategoryStep2Fragment";
    /*
    * UI
    */
    private ListView listView = null;
    private Button prevButton = null;
    private TextView pageText = null;
    private Button nextButton = null;
    /*
    * JSON_DATA
    */
    JSONArray itemArray = null;
    /*
    * PAGE & PARAM
    */
    private int page = 1;
    /**
     * Kept as the server's tPage string and parsed with Integer.parseInt in changePage, so it must
     * hold an integer. The initial "1" means pressing next before any response keeps page at 1.
     */
    private String totalPages = "1";
    /**
     * Taken from the "sep" argument, sent as the sep parameter and forwarded unchanged to step 3.
     */
    private String separator = "";
    private String codeCls = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shared layout must contain listView1, scrollView, txvPage, txvPrev, txvNext and
        // lLayoutBottom, because onViewCreated looks each of them up and uses it without a null
        // check.
        return inflater.inflate(R.layout.linearlayout_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up from the root view rather than this fragment's view, so the home text belongs
        // to the hosting activity's layout and is shown while this screen is up.
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the back stack returns to whatever fragment transaction brought this
                // screen in.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        /*
        * UI 설정
        */
        // 리스트 뷰
        listView = (ListView) view.findViewById(R.id.listView1);
        //스크롤뷰 설정
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        Util.settingScrollView(scrollView, listView);
        // 페이지 변경 버튼
        pageText = (TextView) view.findViewById(R.id.txvPage);
        prevButton = (Button) view.findViewById(R.id.txvPrev);
        prevButton.setOnClickListener(pagerClickListener);
        nextButton = (Button) view.findViewById(R.id.txvNext);
        // Both pager buttons share one listener, which tells them apart by view id.
        nextButton.setOnClickListener(pagerClickListener);
        // 하단 레이아웃
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.lLayoutBottom);
        linearLayout.setVisibility(View.VISIBLE);

        // The creator must set arguments holding "sep" and "code_cls"; a fragment created without
        // arguments fails here on the null bundle.
        Bundle bundle = getArguments();
        separator = bundle.getString("sep");
        codeCls = bundle.getString("code_cls");

        // The first request uses page 1, the field's initial value.
        requestPage();
    }

    /**
     * Installed by populateList after the adapter is set. The row position indexes itemArray
     * because populateList adds rows in the array's order.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Fragment fragment = new CategoryStep3Fragment();

                Bundle bundle = new Bundle();
                bundle.putString("sep", separator);
                // Forwards the tapped row's own code_cls and code_sub_cls, not this fragment's
                // codeCls, together with the unchanged separator.
                bundle.putString("code_cls", itemArray.getJSONObject(position).getString("code_cls"));
                bundle.putString("code_sub_cls", itemArray.getJSONObject(position).getString("code_sub_cls"));
                fragment.setArguments(bundle);

                // Added to the back stack so that back, or the home text on step 3, returns to
                // this list.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack("SORIBOOKCATEGORYSTEP2")
                        .replace(R.id.container, fragment)
                        .commit();
            } catch (JSONException e) {
                // A row lacking one of the keys only logs, and the user stays on this screen.
                Log.e(logTag, "itemClickListener error");
            }
        }
    };

    private View.OnClickListener pagerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txvPrev:
                case R.id.txvNext:
                    changePage(v);
            }
        }
    };

    /**
     * 리스트의 요소들을 구성하는 메서드
     * @param response
     */
    private void populateList(JSONObject response) {
        //페이지 번호 지정
        pageText.setText(page + "/" + totalPages);

        // A fresh adapter per response, so each page replaces the rows instead of appending to
        // them.
        ListViewAdapter adapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_6);
        try {
            // Cleared first so that, if "list" is missing, itemArray stays null instead of
            // describing the previous page.
            itemArray = null;
            itemArray = response.getJSONArray("list");

            for(int i = 0; i < itemArray.length();i++) {
                JSONObject item = itemArray.getJSONObject(i);

                // If a later row lacks a key, the loop stops, but the rows added so far are still
                // shown because setAdapter runs after the catch.
                adapter.addItem_type6(item.getString("field_name2"), item.getString("code_sub_cnt"));
            }
        } catch (JSONException e) {//json데이터 관련 예외처리
            Log.e(logTag, getString(R.string.error_json_error));
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 페이지 변경을 위한 메서드
     * @param v 작동시킨 Button
     */
    private void changePage(View v) {
        // Example with totalPages "3": on page 3, next gives 4, which is clamped back to 3; on
        // page 1, prev gives 0, which becomes 1. In both cases the same page is requested again.
        if(v.getId() == R.id.txvPrev) {
            page--;

            if(page < 1)
                page = 1;
        } else if(v.getId() == R.id.txvNext) {
            page++;

            if(page > Integer.parseInt(totalPages))
                page = Integer.parseInt(totalPages);
        }

        requestPage();
    }

    /**
     * 서버로 페이지 요청하는 메서드
     */
    private void requestPage() {
        try {
            String url = "http://audiobook.example:8888/svt/v2/api.controller.do?";
            String command = "command=BIS_0010";
            String tokenParam = "&member_token=" + Util.getSharedPreferences(getContext(), "member_token");
            String pageListParam = "&n_page_list=" + Constant.LIST_COUNT;
            String sepParam = "&sep=" + separator;
            String codeClsParam = "&code_cls=" + codeCls;
            String pageParam = "&n_page=" + page;
            // For page 2 the query ends "&sep=<separator>&code_cls=<codeCls>&n_page=2";
            // n_page_list carries Constant.LIST_COUNT as the page size.
            url = url.concat(command + tokenParam + pageListParam + sepParam + codeClsParam + pageParam);
            CustomJSONObjectRequest.makeRequest(getContext(), url, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    // The check also protects getContext and getString inside populateList, which
                    // need the fragment to be attached.
                    if (!isAdded()) return;   // 화면을 떠난 뒤 온 응답은 버린다
                    String result = response.getString("result");

                    // Only this exact result string counts as success. Any other value shows the
                    // fail_result toast and leaves the current rows and page text as they are.
                    if(result.equals("555555")) {
                        // Stored before populateList so the page text shows the new total.
                        totalPages = response.getString("tPage");
                        populateList(response);
                    } else {
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String error) throws Exception {

                }
            });
        } catch (Exception e) {//예외처리
            // Catches exceptions thrown while building the URL or starting the request; it does
            // not cover the callbacks.
            Log.e(logTag, getString(R.string.error_http_req));
        }
    }
}
