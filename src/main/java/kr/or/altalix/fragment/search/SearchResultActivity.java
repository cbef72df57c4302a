/*
 * Shows server search results one page at a time and opens the player for the chosen row. onCreate
 * URL-encodes the keyword and calls requestPage. requestPage builds the query from searchType,
 * encodedKeyword and currentPage and, on result "555555", stores tPage and hands the response to
 * showResults. showResults refills resultArray and the list. Row clicks read resultArray by
 * position, so the list and the array must come from the same response. The Prev and Next buttons
 * change currentPage within 1..totalPages through changePage, which requests again.
 */
package kr.or.altalix.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

public class SearchResultActivity extends AppCompatActivity {

    private String tag = "SearchResultActivity";

    private TextView titleView = null;
    private TextView subTitleView = null;
    private ListView listView = null;
    private Button prevButton = null;
    private TextView pageView = null;
    private Button nextButton = null;
    LinearLayout bottomLayout = null;

    /**
     * Holds the current page's "list" array; the item click listener indexes it by row position.
     */
    JSONArray resultArray = null;
    String searchType = "";
    String encodedKeyword = "";

    /**
     * One-based page number. totalPages stays a string from "tPage" and is parsed only when paging
     * forward.
     */
    private int currentPage = 1;
    private String totalPages = "1";

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Intent intent = new Intent(SearchResultActivity.this, SoundBookActivity.class);

                String detFileName = resultArray.getJSONObject(position).getString("det_file_name").trim();
                // The whole value is trimmed but the pieces are not: "a.mp3, b.mp3" becomes
                // "a.mp3" and " b.mp3".
                String[] detFileNames = detFileName.split(",");

                // isNull is true both when "gubun_cd" is missing and when it is JSON null, so
                // either case sends the default code.
                Bundle extras = new Bundle();
                extras.putString("GUBUN", getString(R.string.search_result_play));
                extras.putString("DET_SEQ", resultArray.getJSONObject(position).getString("det_seq"));
                extras.putString("DET_TITLE", resultArray.getJSONObject(position).getString("det_title"));
                extras.putStringArray("DET_FILE_NAME", detFileNames);
                extras.putString("FILE_PATH", resultArray.getJSONObject(position).getString("file_path"));
                extras.putString("DET_WRITER", resultArray.getJSONObject(position).getString("det_writer"));

                // gubun_cd가 없으면 기본값 전달
                if(resultArray.getJSONObject(position).isNull("gubun_cd"))
                    extras.putString("GUBUN_CD", "999999");
                else
                    extras.putString("GUBUN_CD", resultArray.getJSONObject(position).getString("gubun_cd"));


                intent.putExtras(extras);
                startActivity(intent);
            } catch (JSONException ignored) { }
        }
    };

    private View.OnClickListener pageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Prev and Next share this listener; changePage tells them apart again by id.
            if(v.getId() == R.id.txvPrev || v.getId() == R.id.txvNext) {
                changePage(v);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        Util.applySystemInsets(findViewById(R.id.root));

        // Only the exact value "yes" clears keep-screen-on; any other value, or none, keeps the
        // screen on.
        String screenOffValue = Util.getSharedPreferences(SearchResultActivity.this, "screen_off");
        if ("yes".equals(screenOffValue)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        titleView = (TextView) findViewById(R.id.txvTitle);
        subTitleView = (TextView) findViewById(R.id.txvTitleSub);

        TextView txvClose = (TextView) findViewById(R.id.txvClose);
        txvClose.setVisibility(View.VISIBLE);
        txvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView1);

        pageView = (TextView) findViewById(R.id.txvPage);
        prevButton = (Button) findViewById(R.id.txvPrev);
        prevButton.setOnClickListener(pageButtonListener);
        nextButton = (Button) findViewById(R.id.txvNext);
        nextButton.setOnClickListener(pageButtonListener);

        bottomLayout = (LinearLayout) findViewById(R.id.lLayoutBottom);
        bottomLayout.setVisibility(View.VISIBLE);

        Bundle extra = getIntent().getExtras();
        try {
            searchType = extra.getString("det");

            String keyword = extra.getString("content");
            // URL-encoded with UTF-8 so spaces and non-ASCII text survive in the query string.
            encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // Called in finally, so the request is made even if encoding throws; encodedKeyword
            // then stays "".
            requestPage();
        }
    }

    private void requestPage() {
        try {

            String apiUrl = "";

            // 통합검색
            if (searchType.equals("total")) {
                // Command BIS_0011 is used for "total"; n_page_list=7 asks for seven rows per
                // page.
                apiUrl = "http://api.example:8888/svt/v2/api.controller.do?command=BIS_0011&member_token=" + Util.getSharedPreferences(this, "member_token") + "&n_page_list=7&keyword=" + encodedKeyword + "&n_page=" + currentPage;
            } else {
                // searchType is placed right before the keyword with no separator, so it must
                // carry the query text that precedes the keyword value, e.g. "abc=" gives
                // "&abc=<keyword>".
                apiUrl = "http://api.example:8888/svt/v2/api.controller.do?command=BIS_0024&member_token=" + Util.getSharedPreferences(this, "member_token") + "&n_page_list=7&" + searchType + encodedKeyword + "&n_page=" + currentPage;
            }

            CustomJSONObjectRequest.makeRequest(this, apiUrl, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    if(result.getString("result").equals("555555")) {
                        // totalPages is updated before showResults so the page label uses the new
                        // total.
                        setTotalPages(result.getString("tPage"));
                        showResults(result);
                    } else {
                        Toast.makeText(SearchResultActivity.this, R.string.fail_result, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    Toast.makeText(SearchResultActivity.this, R.string.fail_result, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ignore) { }
    }

    private void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    private void showResults(JSONObject jsonObject) {
        // For example, page 2 of 5 shows "2/5".
        pageView.setText(String.valueOf(currentPage) + "/" + totalPages);

        ListViewAdapter adapter = new ListViewAdapter(this, Constant.LISTVIEW_TYPE_4);

        try {
            resultArray = null;
            resultArray = jsonObject.getJSONArray("list");

            subTitleView.setText(getString(R.string.search_result_title_sub, resultArray.length()));

            // The paging bar is hidden when a page comes back empty; nothing in this class shows
            // it again after that.
            if(resultArray.length() <= 0)
                bottomLayout.setVisibility(View.GONE);

            for(int i=0; i<resultArray.length(); i++) {
                JSONObject obj = resultArray.getJSONObject(i);
                // Each row's label is the server's rownum followed by "번", then the title.
                adapter.addItem_type4(obj.getString("rownum") + "번", obj.getString("det_title"));
            }
        } catch (JSONException ignored) { }

        // A new adapter is set for each page, so the previous page's rows are replaced, not added
        // to.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void changePage(View view) {
        if(view.getId() == R.id.txvPrev) {
            // Prev on page 1 gives 0, which is clamped back to 1.
            currentPage--;

            if(currentPage < 1)
                currentPage = 1;
        } else if(view.getId() == R.id.txvNext) {
            currentPage++;

            // With totalPages "3", Next on page 3 gives 4, which is clamped back to 3.
            if(currentPage > Integer.parseInt(totalPages))
                currentPage = Integer.parseInt(totalPages);
        }

        // Called even when the page was clamped, so pressing at either edge reloads the same page.
        requestPage();
    }
}
