/*
 * Shows a paged list of new books from the server and starts SoundBookActivity for a tapped book.
 * onViewCreated sets the title, wires the prev and next buttons and calls requestPage; a response
 * with result "555555" updates the page count and goes to bindList. bindList fills the list with
 * number, title and count and keeps the raw array in itemList. The click listener reads the tapped
 * row's entry from itemList by position, so rows and entries must stay in the same order.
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

public class SoriBookNewBookFragment extends Fragment {
    private String logTag = "SoriBookNewBookFragment";

    private ListView listView = null;       //리스트뷰
    private Button prevButton = null;       //이전페이지
    private TextView pageText = null;       //페이지 보여주기
    private Button nextButton = null;       //다음페이지

    /**
     * Holds the "list" array of the page bound last; row i of the list view is entry i here
     * because bindList adds items in array order.
     */
    JSONArray itemList = null;              //서버로부터 수신한 데이터를 리스트뷰에 보여주기 위해 사용하는 변수

    private int currentPage = 1;            //현재 페이지
    /**
     * Server's "tPage" string, parsed with Integer.parseInt on each next press, so it must be a
     * plain integer; stays "1" until the first response arrives.
     */
    private String totalPage = "1";         //전체 페이지수 정의할 변수

    /**
     * Reads itemList at click time, so it always uses the page bound last.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            adapterView.getAdapter().getItem(i);

            try{
                Intent intent = new Intent(getActivity(), SoundBookActivity.class);
                // The whole string is trimmed and then split on commas: "a.mp3,b.mp3" gives two
                // names, while "a.mp3, b.mp3" keeps a leading space on the second name.
                String[] DET_FILE_NAME = itemList.getJSONObject(i).getString("det_file_name").trim().split(",");

                // Passes the book's fields to SoundBookActivity under upper-case keys; any missing
                // field throws JSONException, which is only logged, and the activity does not
                // start.
                Bundle bundle = new Bundle();
                bundle.putString("GUBUN", itemList.getJSONObject(i).getString("gubun"));
                bundle.putString("DET_SEQ", itemList.getJSONObject(i).getString("det_seq"));
                bundle.putString("DET_TITLE", itemList.getJSONObject(i).getString("det_title"));
                bundle.putStringArray("DET_FILE_NAME", DET_FILE_NAME);
                bundle.putString("FILE_PATH", itemList.getJSONObject(i).getString("file_path"));
                bundle.putString("DET_WRITER", itemList.getJSONObject(i).getString("det_writer"));
                bundle.putString("GUBUN_CD", itemList.getJSONObject(i).getString("gubun_cd"));

                intent.putExtras(bundle);
                startActivity(intent);
            } catch (JSONException e) {
                Log.e(logTag, "itemClickListener error");
            }
        }
    };

    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the prev and next buttons change the page; any other view is ignored.
            if(view.getId() == R.id.txvPrev || view.getId() == R.id.txvNext)
                changePage(view);
        }
    };

    /**
     * Builds a new adapter on every call, so the list shows only the current page.
     */
    private void bindList(JSONObject object){
        ListViewAdapter listViewAdapter;
        // Shows "current/total", for example "2/5"; set before parsing so the label updates even
        // if the list fails.
        pageText.setText(String.valueOf(currentPage)+"/"+totalPage);

        listViewAdapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_1);

        try{
            // Cleared first so a missing "list" leaves itemList null instead of holding the
            // previous page.
            itemList = null;
            itemList = object.getJSONArray("list");

            for(int i = 0; i < itemList.length(); i++) {
                // Each row gets the server's rownum with the suffix "번", the title and book_count.
                JSONObject jsonObject = itemList.getJSONObject(i);

                //Adapter에 adapterItem추가
                listViewAdapter.addItem_type1((jsonObject.getString("rownum") + "번"), jsonObject.getString("det_title"), jsonObject.getString("book_count"));
            }
        }
        catch (JSONException e){
            // On a JSON error the rows added before the failure are still set on the list below.
            Log.e(logTag, getString(R.string.error_json_error));
        }
        //Adapter에 adapterItem추가
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Keeps the page within 1..totalPage and always requests again: with totalPage "4" and
     * currentPage 4, next gives 5, is set back to 4 and page 4 is fetched again; prev at 1 gives
     * 0, set back to 1.
     */
    private void changePage(View view) {
        if(view.getId() == R.id.txvPrev) {
            if(--currentPage < 1) {
                currentPage = 1;
            }
        }else if(view.getId() == R.id.txvNext) {
            if(++currentPage > Integer.parseInt(totalPage)) {
                currentPage = Integer.parseInt(totalPage);
            }
        }
        requestPage();
    }

    private void requestPage() {
        String url;

        try{
            // Query uses command BIS_0003, the member token kept in shared preferences, a page
            // size of 7 and currentPage.
            url = "http://audiobook.example:8888/svt/v2/api.controller.do?command=BIS_0003&member_token="
                    + Util.getSharedPreferences(getContext(), "member_token") + "&n_page_list=7&n_page=" + currentPage;

            CustomJSONObjectRequest.makeRequest(getContext(), url, new VolleyCallback() {
                //volley에서 구현되창에서 응답 json을 받아사용함
                @Override
                public void onSuccess(JSONObject object) throws JSONException {
                    if (!isAdded()) return;   // 화면을 떠난 뒤 온 응답은 버린다
                    // Any other result value shows the failure toast and leaves the list as it
                    // was.
                    if(object.getString("result").equals("555555")) {
                        // Stored before bindList so the page label and later clamping use the new
                        // count.
                        setTotalPage(object.getString("tPage"));
                        //받은값을 json인자의 리스트뷰에 파칭해주는 함수
                        bindList(object);
                    }
                    else {
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    //오류시
                    if (!isAdded()) return;   // 화면을 떠난 뒤 온 응답은 버린다
                    Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception e){
            // Exceptions thrown while building or sending the request are only logged.
            Log.e(logTag, getString(R.string.error_http_req));
        }
    }

    private void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linearlayout_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity)getActivity()).changeTitle(getResources().getStringArray(R.array.soribook_list)[1]);  //새로나온 책

        // The home button is looked up from the root view because it lies outside this layout;
        // tapping it pops one back stack entry.
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        //리스트뷰초기화
        listView = (ListView) view.findViewById(R.id.listView1);

        Util.settingScrollView((ScrollView) view.findViewById(R.id.scrollView),listView);

        pageText = (TextView)view.findViewById(R.id.txvPage);                           //페이지
        prevButton = (Button)view.findViewById(R.id.txvPrev);                           //이전페이지
        prevButton.setOnClickListener(pageClickListener);
        nextButton = (Button)view.findViewById(R.id.txvNext);                           //다음페이지
        nextButton.setOnClickListener(pageClickListener);

        //다음, 이전 버튼 묶음 보여주기
        LinearLayout lLayoutBottom = (LinearLayout) view.findViewById(R.id.lLayoutBottom);     //이전, 다음 버튼 그룹
        // The first page is requested only after the list, label and buttons are found, since
        // bindList writes to them.
        lLayoutBottom.setVisibility(View.VISIBLE);

        //서버에 리스트값 요청
        requestPage();

    }
}
