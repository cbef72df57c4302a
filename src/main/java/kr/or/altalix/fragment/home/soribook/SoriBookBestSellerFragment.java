/*
 * Shows the ranked title list that the server returns for command BIS_0001, one page at a time,
 * and opens SoundBookActivity for a tapped title. onViewCreated sets the activity title, wires the
 * pager buttons and calls requestPage. requestPage sends the member token, page size and page
 * number. A success result stores tPage and calls populateList, which fills the list and keeps
 * itemArray, so the click handler can read the tapped row by its position. changePage clamps page
 * to 1..totalPages before each new request. Unlike the category screens, this one takes no
 * fragment arguments.
 */
package kr.or.altalix.fragment.home.soribook;

import android.content.Intent;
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

import com.android.volley.RequestQueue;

import kr.or.altalix.R;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.activity.SoundBookActivity;
import kr.or.altalix.common.Constant;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoriBookBestSellerFragment extends Fragment {
    /*
    * 로그 TAG
    * */
    private String logTag = "BestSellerFragment";
    /*
    * VOLLEY
    * */
    private RequestQueue requestQueue = null;
    /*
    * UI
    * */
    private ListView listView = null;
    private Button prevButton = null;
    private TextView pageText = null;
    private Button nextButton = null;
    /*
    * JSON_DATA
    * */
    JSONArray itemArray = null;
    /*
    * PAGE
    * */
    private int page = 1;
    /**
     * The server's tPage as a string, parsed with Integer.parseInt whenever next is pressed, so it
     * must be an integer.
     */
    private String totalPages = "1";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shared layout must contain each id that onViewCreated finds, because the results are
        // used without null checks.
        return inflater.inflate(R.layout.linearlayout_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first entry of R.array.soribook_list becomes the title. The cast requires the host
        // to be MainActivity.
        String[] listText = getResources().getStringArray(R.array.soribook_list);
        ((MainActivity)getActivity()).changeTitle(listText[0]);

        // Taken from the root view, so it is the activity's home text, made visible while this
        // list is shown.
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack to return to the previous screen.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        /*
        * UI 설정
        */
        // 페이지 변경 버튼
        pageText = (TextView) view.findViewById(R.id.txvPage);
        prevButton = (Button) view.findViewById(R.id.txvPrev);
        prevButton.setOnClickListener(pagerClickListener);
        nextButton = (Button) view.findViewById(R.id.txvNext);
        // Both buttons use the same listener, which routes by view id to changePage.
        nextButton.setOnClickListener(pagerClickListener);
        // 하단 레이아웃
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.lLayoutBottom);
        linearLayout.setVisibility(View.VISIBLE);
        // 리스트 뷰
        listView = (ListView) view.findViewById(R.id.listView1);
        //스크롤뷰 설정
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        Util.settingScrollView(scrollView, listView);

        // Loads page 1 as soon as the view exists.
        requestPage();
    }

    /**
     * Attached in populateList after setAdapter, so clicks only occur once itemArray holds the
     * rows in list order.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Intent intent = new Intent(getActivity(), SoundBookActivity.class);

                // Example: "x.mp3,y.mp3" becomes ["x.mp3", "y.mp3"]; only leading and trailing
                // whitespace of the whole value is trimmed.
                String[] det_file_name = itemArray.getJSONObject(position).getString("det_file_name").trim().split(",");
                Bundle bundle = new Bundle();
                // GUBUN and GUBUN_CD come from each row, where CategoryStep3Fragment sets them
                // itself.
                bundle.putString("GUBUN", itemArray.getJSONObject(position).getString("gubun"));
                bundle.putString("DET_SEQ", itemArray.getJSONObject(position).getString("det_seq"));
                bundle.putString("DET_TITLE", itemArray.getJSONObject(position).getString("det_title"));
                bundle.putStringArray("DET_FILE_NAME", det_file_name);
                bundle.putString("FILE_PATH", itemArray.getJSONObject(position).getString("file_path"));
                bundle.putString("DET_WRITER", itemArray.getJSONObject(position).getString("det_writer"));
                bundle.putString("GUBUN_CD", itemArray.getJSONObject(position).getString("gubun_cd"));
                intent.putExtras(bundle);

                startActivity(intent);
            } catch (JSONException e) {
                // Any missing key in the row stops the launch, and the error is only logged.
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

        // Uses the type 1 row layout, which takes three texts instead of the two used by the
        // category screens.
        ListViewAdapter adapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_1);
        try {
            // Reset first, so a response without "list" leaves itemArray null instead of the old
            // page's data.
            itemArray = null;
            itemArray = response.getJSONArray("list");

            for(int i = 0; i < itemArray.length();i++) {
                JSONObject item = itemArray.getJSONObject(i);

                // Example: rownum "3" with title "T" and book_count "5" shows as "3번", "T", "5".
                // If a row lacks a key, the loop stops, and rows already added still appear.
                adapter.addItem_type1(item.getString("rownum") + "번", item.getString("det_title"), item.getString("book_count"));
            }
        } catch (JSONException e) {//json데이터 관련 예외처리
            Log.e(logTag, getString(R.string.error_json_error));
        }

        // Placed after the catch so a partly parsed page is still displayed.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 페이지 변경을 위한 메서드
     * @param v 작동시킨 Button
     */
    private void changePage(View v) {
        // Example with totalPages "4": next on page 4 computes 5 and clamps to 4; prev on page 1
        // computes 0 and resets to 1. requestPage then reloads that page.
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
            String command = "command=BIS_0001";
            String tokenParam = "&member_token=" + Util.getSharedPreferences(getContext(), "member_token");
            String pageListParam = "&n_page_list=" + Constant.LIST_COUNT;
            String pageParam = "&n_page=" + page;
            // For page 3 the query is
            // "command=BIS_0001&member_token=<token>&n_page_list=<LIST_COUNT>&n_page=3", with no
            // category parameters.
            url = url.concat(command + tokenParam + pageListParam + pageParam);
            CustomJSONObjectRequest.makeRequest(getContext(), url, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    // The check also keeps populateList away from getContext and getString when
                    // the fragment is gone.
                    if (!isAdded()) return;   // 화면을 떠난 뒤 온 응답은 버린다
                    String result = response.getString("result");

                    // Only this exact result string counts as success; any other value shows a
                    // toast and keeps the current rows and page text.
                    if(result.equals("555555")) {
                        // Saved before populateList so the "page/total" text shows the server's
                        // current total.
                        totalPages = response.getString("tPage");
                        populateList(response);
                    } else {
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    if (!isAdded()) return;   // 화면을 떠난 뒤 온 응답은 버린다
                    Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {//예외처리
            // Catches only failures while building the URL or issuing the request; exceptions
            // inside the callbacks are not caught here.
            Log.e(logTag, getString(R.string.error_http_req));
        }

    }
}
