/*
 * Shows the member's requested books as a paged list and opens a detail screen for a tapped row.
 * requestPage asks the server for the current page; on success it stores the server's total page
 * count in totalPage and hands the response to showList. showList keeps the "list" array in items
 * and builds the adapter, so list positions line up with items when a row is tapped. The previous
 * and next buttons move page, clamped to 1..totalPage, and then request again. A tap pushes
 * RequestBooksDetailFragment with that row's det_seq and det_title onto the back stack.
 */
package kr.or.altalix.fragment.mydoc;

import android.os.Bundle;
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

import kr.or.altalix.R;
import kr.or.altalix.common.Constant;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBooksFragment extends Fragment {

    private final String logTag = "RequestBooksFragment";
    private ListView listView = null;
    private Button prevBtn = null;
    private TextView pageTxtView = null;
    private Button nextBtn = null;
    /**
     * Kept from the last response so a tapped position maps to the same JSON entry.
     */
    JSONArray items = null;

    /**
     * The current page, starting at 1. totalPage holds the server's tPage string and is parsed to
     * an int on each page change.
     */
    private int page = 1;
    private String totalPage = "1";


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                Fragment fragment =  new RequestBooksDetailFragment();
                Bundle bundle = new Bundle();


                // position indexes items directly. When the list is empty, the placeholder row has
                // no entry at position 0, so getJSONObject throws and the caught JSONException
                // makes the tap do nothing.
                bundle.putString("det_seq",items.getJSONObject(position).getString("det_seq"));
                bundle.putString("det_title",items.getJSONObject(position).getString("det_title"));




                fragment.setArguments(bundle);

                // Because of replace plus addToBackStack, popping the detail returns here. This
                // fragment's view is then recreated, and onViewCreated reloads the page that page
                // still holds.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("REQUESTBOOKS").replace(R.id.container,fragment).commit();
            } catch (JSONException e) {
            }

        }
    };

    private void showList(JSONObject obj) {

        // Shown as page/total, for example "2/5" on page 2 of 5.
        pageTxtView.setText(String.valueOf(page)+"/"+ totalPage);

        ListViewAdapter mAdapter = null;


        try {
            items = null ;
            items = obj.getJSONArray("list");

            // An empty array gets a type 2 adapter with one message row. Otherwise each entry
            // becomes a type 4 row labeled with its rownum plus "번" and its title.
            if (items.length() <= 0) {
                mAdapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_2);
                mAdapter.addItem_type2(getString(R.string.no_request_books));

            } else {
                mAdapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_4);
                for(int i = 0; i < items.length(); i += 1) {
                    JSONObject bookitem = items.getJSONObject(i);

                    mAdapter.addItem_type4(bookitem.getString("rownum") + "번", bookitem.getString("det_title"));
                }
            }
        } catch (JSONException e) {
        }

        // If JSON parsing fails, whatever adapter was built so far is still set, or null if none
        // was created.
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Clamps page to the valid range. On page 1, prev gives 0, which is reset to 1; with totalPage
     * "5", next on page 5 gives 6, which is reset to 5.
     */
    private void changePage(View v) {
        if (v.getId() == R.id.txvPrev){
            if (--page < 1){
                page = 1;
            }

        } else if (v.getId() == R.id.txvNext){
            if (++page > Integer.parseInt(totalPage)){
                page = Integer.parseInt(totalPage) ;
            }
        }
        // The request is sent even when clamping left the page unchanged.
        requestPage();
    }

    private void requestPage() {

        try {

            String strUrl = "http://api.books.example:8888/svt/v2/api.controller.do?" +
                    "command=BIS_0027&" +
                    "member_token="+ Util.getSharedPreferences(getContext(), "member_token") + "&" +
                    "n_page_list=7&" +
                    "n_page="+page;

            VolleyCallback callback = new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject obj) throws JSONException {

                    if(obj.getString("result").equals("555555")) {
                        // Stored before showList because showList reads totalPage for the page
                        // label.
                        totalPage = obj.getString("tPage");
                        showList(obj);
                    } else {
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                @Override
                public void onError(String err) throws Exception {
                    Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
            };


            CustomJSONObjectRequest.makeRequest(getContext(), strUrl, callback);

        } catch (Exception e) {
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.linearlayout_listview, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        listView = (ListView) view.findViewById(R.id.listView1);
        ScrollView sc = (ScrollView) view.findViewById(R.id.scrollView);
        Util.settingScrollView(sc,listView);

        pageTxtView = view.findViewById(R.id.txvPage);
        prevBtn = view.findViewById(R.id.txvPrev);
        prevBtn.setOnClickListener(pageClickListener);
        nextBtn = view.findViewById(R.id.txvNext);
        nextBtn.setOnClickListener(pageClickListener);

        LinearLayout lLayoutBottom = view.findViewById(R.id.lLayoutBottom);
        lLayoutBottom.setVisibility(View.VISIBLE);

        // Loads the current page, which is 1 on first creation.
        requestPage();
    }
    /**
     * Like every field initializer, this is assigned during construction. It is therefore non-null
     * when onViewCreated attaches it, even though it is declared later.
     */
    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.txvPrev || view.getId() == R.id.txvNext){
                changePage(view);
            }

        }
    };
}
