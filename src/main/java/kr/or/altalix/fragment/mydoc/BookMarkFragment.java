/*
 * Shows the signed-in member's bookmarked books a page at a time and opens a tapped book in
 * SoundBookActivity. Each onResume calls requestBookmarks, which sends the stored member_token and
 * currentPage to the BIS_0018 command. On a success result, the reply's tPage becomes totalPage,
 * and populateList redraws the page label and the list from the reply's "list" array, which it
 * keeps in items. Row clicks read that same array by position, so list order and array order
 * match. The prev and next buttons move currentPage within 1..totalPage and request again.
 */
package kr.or.altalix.fragment.mydoc;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;
import kr.or.altalix.activity.SoundBookActivity;
import kr.or.altalix.common.Constant;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookMarkFragment extends Fragment {
    private String logTag = "BookMarkFragment";
    private ListView listView = null; // 북마크
    private Button prevButton = null; // 이전 페이지 버튼
    private TextView pageText = null; // 현재 페이지 수
    private Button nextButton = null; // 다음 페이지 버튼

    /**
     * Last "list" array from the server; ListView row positions index straight into it.
     */
    JSONArray items = null;
    /**
     * One-based page number sent as n_page; it survives resumes, so coming back from playback
     * reloads the same page.
     */
    private int currentPage = 1;
    private String totalPage = "1";

    /**
     * 리스트 항목 클릭시 재생 화면으로 이동
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int selectedIdx, long l) {
            Intent intent;
            Bundle bundle;
            try {
                Log.e(logTag, "onItemClick: 북마크!!!!!!!!!!");
                intent = new Intent(getActivity(), SoundBookActivity.class);

                // Only outer whitespace is trimmed before splitting on commas, so "a.mp3,b.mp3"
                // gives two names, while "a.mp3, b.mp3" keeps a leading space on the second.
                String[] det_file_name = items.getJSONObject(selectedIdx).getString("det_file_name").trim().split(",");

                bundle = new Bundle();
                bundle.putString("DET_SEQ", items.getJSONObject(selectedIdx).getString("det_seq"));
                bundle.putString("DET_TITLE", items.getJSONObject(selectedIdx).getString("det_title"));
                bundle.putStringArray("DET_FILE_NAME", det_file_name);
                bundle.putString("FILE_PATH", items.getJSONObject(selectedIdx).getString("file_path"));
                bundle.putString("LISTEN_FILE_TIME", items.getJSONObject(selectedIdx).getString("listen_file_time"));
                bundle.putString("LISTEN_FILE_NAME", items.getJSONObject(selectedIdx).getString("listen_file_name"));
                bundle.putString("DET_WRITER", items.getJSONObject(selectedIdx).getString("det_writer"));

                // isNull is true for an absent key as well as a JSON null, so either case gets the
                // default code "100005".
                if(items.getJSONObject(selectedIdx).isNull("gubun_cd"))
                    bundle.putString("GUBUN_CD", "100005");
                else
                    bundle.putString("GUBUN_CD", items.getJSONObject(selectedIdx).getString("gubun_cd"));

                // Same rule for the label: a missing or null gubun becomes "북마크".
                if(items.getJSONObject(selectedIdx).isNull("gubun"))
                    bundle.putString("GUBUN", "북마크");
                else
                    bundle.putString("GUBUN", items.getJSONObject(selectedIdx).getString("gubun"));

                // 북마크 화면에서 열었음을 전달
                bundle.putBoolean(SoundBookActivity.EXTRA_IS_BOOKMARK_PAGE, true);

                // Any missing key above throws JSONException before this point, so the activity
                // starts only when every field read here was present.
                intent.putExtras(bundle);
                startActivity(intent);
            }catch(JSONException e1) {
                Log.e(logTag, "itemClickListener error");
            }
        }
    };

    /**
     * 페이지 번호 클릭시 조건 체크 후 페이지 바꾸기
     */
    private View.OnClickListener pageClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Only the two paging buttons are forwarded; any other view given this listener does
            // nothing.
            if(v.getId() == R.id.txvPrev || v.getId() == R.id.txvNext)
                changePage(v);
        }
    };

    /**
     * Response값 받은 뒤 페이지 표시와 리스트뷰 양식 맞춰주기
     */
    private void populateList(JSONObject response){
        // totalPage was already replaced from tPage in the success callback, so the label shows
        // the new total, e.g. "2/5".
        pageText.setText(currentPage + "/" + totalPage);

        ListViewAdapter adapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_2);
        try {
            // Cleared first so that a reply without a "list" array leaves items null rather than
            // holding the previous page's rows.
            items = null;
            items = response.getJSONArray("list"); // response JSON 값 JSONArray로 받기

            for(int i = 0; i < items.length(); i++) {
                String title = items.getJSONObject(i).getString("det_title"); // 책 이름
                adapter.addItem_type2(title);
            }
        }catch(JSONException e) {
            Log.e(logTag, getString(R.string.error_json_error));
        }
        // The adapter is set even after a parse error, so a bad reply shows an empty or partial
        // list instead of the old one.
        listView.setAdapter(adapter); // 리스트 항목 설정
        listView.setOnItemClickListener(itemClickListener); // 목차 리스트에 이벤트 잡아줌
    }

    /**
     * 페이지 번호 바꾸기 버튼 눌렀을 때 현재 페이지 늘리거나 줄이고 endpoint 호출
     */
    private void changePage(View v){
        if(v.getId() == R.id.txvPrev){
            // Clamped at 1: on page 1, prev gives 0 and is set back to 1.
            currentPage--;
            if(currentPage < 1) currentPage = 1;
        }

        else if(v.getId() == R.id.txvNext){
            currentPage++;
            // Clamped at the last page: on 3 of 3, next gives 4 and is set back to 3; the request
            // below is still sent, which reloads that page.
            if(currentPage > Integer.parseInt(totalPage)) currentPage = Integer.parseInt(totalPage);
        }

        requestBookmarks();
    }

    /**
     * 북마크 리스트 가져오는 endpoint 호출
     */
    private void requestBookmarks(){
        try{
            // Seven rows per page are requested (n_page_list=7) for the page in currentPage.
            String makeUrl = "http://api.example:8888/svt/v2/api.controller.do?" +
                    "command=BIS_0018&member_token=" + Util.getSharedPreferences(getContext(), "member_token") + "&n_page_list=7&n_page=" + currentPage;
            CustomJSONObjectRequest.makeRequest(getContext(), makeUrl, new VolleyCallback(){
                @Override
                public void onSuccess(JSONObject JResponse) throws JSONException {
                    // Only the result code "555555" counts as success; any other code, or a call
                    // to onError, shows the fail_result toast.
                    if(JResponse.getString("result").equals("555555")){
                        // totalPage must be updated before populateList, which prints it.
                        totalPage = JResponse.getString("tPage");
                        populateList(JResponse);
                    } else
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
                @Override
                public void onError(String error) throws Exception {
                    Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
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
                R.layout.linearlayout_listview, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting here refreshes the list each time the fragment returns to view; the views it
        // fills are bound already because onViewCreated runs before onResume.
        requestBookmarks();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The home button is in the host window rather than this fragment's layout, so it is found
        // through getRootView; tapping it pops this fragment off the back stack.
        TextView goHomeText = view.getRootView().findViewById(R.id.txvGoHome); // 전광판 홈 버튼
        goHomeText.setVisibility(View.VISIBLE);
        goHomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        listView = view.findViewById(R.id.listView1);
        //스크롤뷰 안에 리스트뷰가 있을 때, 리스트뷰를 스크롤하기 위해서 터치 이벤트를 scrollview가 가로채지 않도록 설정
        Util.settingScrollView(view.findViewById(R.id.scrollView), listView);

        pageText = view.findViewById(R.id.txvPage);
        prevButton = view.findViewById(R.id.txvPrev);
        prevButton.setOnClickListener(pageClickListener);
        nextButton = view.findViewById(R.id.txvNext);
        nextButton.setOnClickListener(pageClickListener);

        LinearLayout lLayoutBottom = view.findViewById(R.id.lLayoutBottom);
        // Makes the bottom bar visible for this screen.
        lLayoutBottom.setVisibility(View.VISIBLE);
    }
}
