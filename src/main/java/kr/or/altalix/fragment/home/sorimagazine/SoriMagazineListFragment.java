/*
 * Shows one month's paged list of magazine entries fetched from the server, and opens
 * SoundBookActivity for the entry the user taps. onViewCreated wires the buttons, reads the month
 * argument and calls getList. getList requests currentPage. A successful response stores tPage in
 * totalPage and passes the data to addItemToListView, which rebuilds the adapter and keeps the
 * JSON array in magazineList. The prev/next buttons go through setPage, which moves currentPage
 * within 1..totalPage and requests again. The click listener reads the tapped entry from
 * magazineList by row position, so the rows and that array must stay in the same order.
 */
package kr.or.altalix.fragment.home.sorimagazine;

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
import kr.or.altalix.activity.SoundBookActivity;
import kr.or.altalix.common.Constant;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoriMagazineListFragment extends Fragment {
    private RequestQueue requestQueue = null;
    private ListView listView = null;
    private Button prevButton = null;
    private TextView pageText = null;
    private Button nextButton = null;
    /**
     * addItemToListView replaces this on every successful response, and itemClickListener reads
     * entries from it by row position.
     */
    JSONArray magazineList = null;
    /**
     * currentPage is 1-based and is sent as n_page. totalPage keeps the server's tPage text and is
     * parsed only when paging forward, so it must be a numeric string.
     */
    private int currentPage = 1;
    private String totalPage = "1";
    /**
     * Holds the two-digit month text that is appended to the year in the request. The "0" default
     * is overwritten from the fragment arguments before the first request.
     */
    private String month = "0";

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            parent.getAdapter().getItem(position);
            try {
                Intent intent = new Intent(getActivity(), SoundBookActivity.class);

                // The file names arrive as one comma-separated string. Trimming removes only the
                // outer whitespace, so " a.mp3,b.mp3 " becomes ["a.mp3", "b.mp3"], but spaces
                // after a comma are kept.
                String fileName = magazineList.getJSONObject(position).getString("det_file_name");
                fileName = fileName.trim();
                String[] FileNameList = fileName.split(",");

                // Each field of the tapped entry is copied under a fixed key for
                // SoundBookActivity. If a field is missing, a JSONException is thrown and logged,
                // and the activity is not started.
                Bundle extras = new Bundle();
                extras.putString("GUBUN", magazineList.getJSONObject(position).getString("gubun"));
                extras.putString("DET_SEQ", magazineList.getJSONObject(position).getString("det_seq"));
                extras.putString("DET_TITLE", magazineList.getJSONObject(position).getString("det_title"));
                extras.putStringArray("DET_FILE_NAME", FileNameList);
                extras.putString("FILE_PATH", magazineList.getJSONObject(position).getString("file_path"));
                extras.putString("DET_WRITER", magazineList.getJSONObject(position).getString("det_writer"));
                extras.putString("GUBUN_CD", magazineList.getJSONObject(position).getString("gubun_cd"));

                intent.putExtras(extras);
                startActivity(intent);
            } catch (JSONException e) {
                Log.e("ContentValues", "itemClickListener error");
            }
        }
    };

    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.txvPrev || v.getId() == R.id.txvNext) {
                setPage(v);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linearlayout_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 돌아가기 버튼 만들기
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        this.listView = view.findViewById(R.id.listView1);
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        Util.settingScrollView(scrollView, this.listView);

        this.pageText = view.findViewById(R.id.txvPage);
        this.prevButton = view.findViewById(R.id.txvPrev);
        this.prevButton.setOnClickListener(pageClickListener);
        this.nextButton = view.findViewById(R.id.txvNext);
        this.nextButton.setOnClickListener(pageClickListener);
        ((LinearLayout)view.findViewById(R.id.lLayoutBottom)).setVisibility(View.VISIBLE);

        // The fragment must be created with arguments that hold a "month" entry, as the month
        // screen supplies. With no arguments, getArguments returns null.
        Bundle arguments = getArguments();
        this.month = arguments.getString("month");

        this.getList();
    }

    private void setPage(View view) {
        // Paging clamps rather than wraps. With totalPage "3", Next on page 3 gives 4, which is
        // pulled back to 3, and page 3 is requested again. Prev on page 1 likewise reloads page 1.
        if (view.getId() == R.id.txvPrev) {
            this.currentPage--;
            if (this.currentPage < 1) {
                this.currentPage = 1;
            }
        } else if (view.getId() == R.id.txvNext) {
            this.currentPage++;
            if (this.currentPage > Integer.parseInt(this.totalPage)) {
                this.currentPage = Integer.parseInt(this.totalPage);
            }
        }

        this.getList();
    }

    private void getList() {
        try {
            // yyyymm is the Util.getYear("yyyy") text followed directly by the month string, so
            // the month must already be zero-padded, e.g. "03". n_page carries the 1-based
            // currentPage.
            String url = "http://service.example:8888/svt/v2/api.controller.do?"
                    + "command=BIS_0005"
                    + "&member_token=" + Util.getSharedPreferences(getContext(), "member_token")
                    + "&yyyymm=" + Util.getYear("yyyy") + this.month
                    + "&n_page_list=7"
                    + "&n_page=" + this.currentPage;

            CustomJSONObjectRequest.makeRequest(getContext(), url, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    if (!isAdded()) return;   // 화면을 떠난 뒤 온 응답은 버린다
                    // Only a result equal to this code updates totalPage and refills the list. Any
                    // other result leaves the old rows and page label in place and shows a toast.
                    if (response.getString("result").equals("555555")) {
                        totalPage = response.getString("tPage");
                        addItemToListView(response);
                    } else {
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onError(String error) throws Exception { }
            });
        } catch (Exception e) {
            Log.e("ContentValues", getString(R.string.error_http_req));
        }
    }

    private void addItemToListView(JSONObject response) {
        // The label is built from currentPage and totalPage as they stand, e.g. "2/5".
        this.pageText.setText(String.valueOf(this.currentPage) + "/" + this.totalPage);

        // A fresh adapter is built on every call, so rows from the previous page are dropped
        // rather than appended.
        ListViewAdapter adapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_1);

        try {
            this.magazineList = null;
            this.magazineList = response.getJSONArray("list");
            // If an entry lacks a field, the loop stops there and the rows added so far are still
            // shown. magazineList then holds more entries than the list displays.
            for (int i = 0; i < this.magazineList.length(); i++) {
                JSONObject jsonObject = this.magazineList.getJSONObject(i);
                // The row label is rownum followed by 번, so "12" becomes "12번", shown next to the
                // title and book_count.
                adapter.addItem_type1(jsonObject.getString("rownum") + "번", jsonObject.getString("det_title"), jsonObject.getString("book_count"));
            }
        } catch (JSONException jsonException) {
            Log.e("ContentValues", getString(R.string.error_json_error));
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }
}
