/*
 * Shows the online-class list one page at a time, with previous and next buttons, fetching each
 * page from the server. onViewCreated wires the views and loads page 1. Clicking a page button
 * clamps currentPage to 1..totalPages and loads again, and a successful response updates
 * totalPages and rebuilds the list. The items array from the last page is read by the item click
 * listener. That listener opens a YouTube embed in WebViewActivity when the row has a video id,
 * and otherwise opens SoundBookActivity with the row's details and file names.
 */
package kr.or.altalix.fragment.home.onlineclass;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;

import kr.or.altalix.R;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.activity.SoundBookActivity;
import kr.or.altalix.activity.WebViewActivity;
import kr.or.altalix.common.Constant;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineClassFragment extends Fragment {
    private RequestQueue requestQueue = null;
    private ListView listView = null;
    private Button prevButton = null;
    private TextView pageText = null;
    private Button nextButton = null;

    /**
     * Rows of the page last shown. The position of a row in the list is its index here, which the
     * click listener relies on.
     */
    JSONArray items = null;

    private int currentPage = 1;       // 현재 페이지
    /**
     * The raw tPage string from the response, shown in the label and parsed when Next is clamped.
     */
    private String totalPages = "1";    // 전체 페이지

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linearlayout_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Title
        ((MainActivity)getActivity()).changeTitle(getString(R.string.online_class));
        // navigation
        TextView titleGoHome = (TextView)view.getRootView().findViewById(R.id.txvGoHome);
        // The home link sits in the activity's layout and is reached through the root view.
        // Tapping it pops this fragment off the back stack.
        titleGoHome.setVisibility(View.VISIBLE);
        titleGoHome.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        listView = (ListView) view.findViewById(R.id.listView1);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        Util.settingScrollView(scrollView, listView);

        pageText = (TextView) view.findViewById(R.id.txvPage);

        prevButton = (Button)view.findViewById(R.id.txvPrev);
        prevButton.setOnClickListener(pageButtonClickListener);
        nextButton = (Button) view.findViewById(R.id.txvNext);
        nextButton.setOnClickListener(pageButtonClickListener);

        LinearLayout linearLayoutButton = (LinearLayout) view.findViewById(R.id.lLayoutBottom);
        // The bottom bar with the page label and buttons is made visible because this list is
        // paged.
        linearLayoutButton.setVisibility(View.VISIBLE);

        // The first load uses the initial currentPage of 1.
        loadOnlineClassPage();
    } // end onViewCreated


    // list item click event
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            try {
                // The file name is read and trimmed before the branch, so a row without
                // det_file_name fails even on the video path.
                String detFileName = items.getJSONObject(position).getString("det_file_name").trim();
                String youtubeid = items.getJSONObject(position).getString("youtubeid");
                // An empty youtubeid sends the row to SoundBookActivity. Any other value is
                // treated as a video id and opened in WebViewActivity.
                if(!"".equals(youtubeid)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", items.getJSONObject(position).getString("det_title"));
                    // The embed address is built by appending the video id as is.
                    intent.putExtra("url", "http://www.youtube.com/embed/" + youtubeid);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SoundBookActivity.class);

                    // Only the whole string was trimmed, so "a.mp3, b.mp3" splits into "a.mp3" and
                    // " b.mp3", keeping the space. A name without commas gives a one-element
                    // array.
                    String[] fileNames = detFileName.split(",");

                    // SoundBookActivity must read these extras under the same upper-case keys. The
                    // file names travel as a String array, not a single string.
                    Bundle extras = new Bundle();
                    extras.putString("GUBUN", items.getJSONObject(position).getString("gubun"));
                    extras.putString("DET_SEQ", items.getJSONObject(position).getString("det_seq"));
                    extras.putString("DET_TITLE", items.getJSONObject(position).getString("det_title"));
                    extras.putStringArray("DET_FILE_NAME", fileNames);
                    extras.putString("FILE_PATH", items.getJSONObject(position).getString("file_path"));
                    extras.putString("DET_WRITER", items.getJSONObject(position).getString("det_writer"));
                    extras.putString("GUBUN_CD", items.getJSONObject(position).getString("gubun_cd"));
                    extras.putString("GUBUN_CD", items.getJSONObject(position).getString("gubun_cd"));
                    intent.putExtras(extras);
                    startActivity(intent);
                }


            } catch (JSONException e) {
                // A missing field is only logged under the tag "ContentValues", and no screen
                // opens.
                Log.e("ContentValues", "itemClickListener error");
            }
        }
    };

    // page button click event
    private View.OnClickListener pageButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.txvPrev || v.getId() == R.id.txvNext) {
                changePage(v);
            }
        }
    };

    /**
     * Clamps before reloading. With totalPages "4" on page 4, Next goes to 5 and is pulled back to
     * 4. With page 1, Prev goes to 0 and back to 1. Either way the page is fetched again.
     */
    private void changePage(View v) {
        if (v.getId() == R.id.txvPrev) {
            currentPage--;
            if (currentPage < 1) currentPage = 1;
        } else if(v.getId() == R.id.txvNext) {
            currentPage++;
            if (currentPage > Integer.parseInt(totalPages)) {
                currentPage = Integer.parseInt(totalPages);
            }
        }
        loadOnlineClassPage();
    }

    private void loadOnlineClassPage() {
        try {
            // The query sends the stored member token, the page size Constant.LIST_COUNT and the
            // page number.
            String reqUrl = "http://api.example:8888/svt/v2/api.controller.do?command=BIS_0026"
                    + "&member_token=" + Util.getSharedPreferences(getContext(), "member_token")
                    + "&n_page_list=" + Constant.LIST_COUNT
                    + "&n_page=" + currentPage;

            CustomJSONObjectRequest.makeRequest(getContext(), reqUrl, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    // The check comes before getContext is used for the toast.
                    if (!isAdded()) return;   // 화면을 떠난 뒤 온 응답은 버린다
                    // 응답 성공
                    // 결과코드 체크
                    if(result.getString("result").equals("555555")) {
                        // 결과 코드 성공
                        setTotalPages(result.getString("tPage"));
                        // totalPages is set first, so the label built in showListFor reads the new
                        // count.
                        showListFor(result);
                    } else {
                        // 결과 코드 실패
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                    }
                } // onSuccess

                // Network errors are ignored here: no toast appears, and the list and label stay
                // as they were.
                @Override
                public void onError(String error) throws Exception {
                    // 응답 실패
                }
            });
        } catch (Exception e) {
            // http request 실패
            Log.e("ContentValues", getString(R.string.error_http_req));
        }
    }

    private void showListFor(JSONObject jsonObject) {
        // The label reads "current/total", for example "3/7".
        pageText.setText(String.valueOf(currentPage) + "/" + totalPages);

        // Each page gets a fresh type-1 adapter, so the previous page's rows are never kept.
        ListViewAdapter adapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_1);
        try {
            items = null;
            // If "list" is missing, items stays null and nothing is added. If a row fails to
            // parse, the rows added before it remain.
            items = jsonObject.getJSONArray("list");

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // Each row shows its number with "번" appended, the detail title and the book_count
                // value, for example "5번".
                adapter.addItem_type1(item.getString("rownum") + "번", item.getString("det_title"), item.getString("book_count"));
            }
        } catch (JSONException e) {
            // json parsing 실패
            Log.e("ContentValues", getString(R.string.error_json_error));
        }

        // The adapter is set even after a parse error, so the screen shows whatever rows were
        // added.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }
}
