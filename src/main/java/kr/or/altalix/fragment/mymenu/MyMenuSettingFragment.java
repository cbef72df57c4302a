/*
 * Lets the user pick which home menu entries appear in their personal menu and sends that choice
 * to the server. onViewCreated reads the "list" argument before setupListView runs, because
 * setupListView uses it to decide which rows start checked. Position i in R.array.home_list_menu
 * is paired with menuCodes[i] when rows are built, and the same indices turn checked rows back
 * into codes in saveMenuSettings. Saving joins the checked codes with commas and sends them in one
 * request; result "555555" pops the back stack, and any other result shows a toast.
 */
package kr.or.altalix.fragment.mymenu;

import android.os.Bundle;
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
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.common.Constant;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMenuSettingFragment extends Fragment {

    private ListViewAdapter adapter = null;
    private ListView listView = null;
    private Button saveButton = null;
    private Button cancelButton = null;

    /**
     * Replaced by the "list" argument in onViewCreated; each entry is expected to be the text of a
     * JSON object that has a "menu_cd" field.
     */
    ArrayList<String> selectedMenuList = new ArrayList<>();

    /**
     * Parallel to R.array.home_list_menu: the label at index i has code menuCodes[i], and saved
     * positions are turned back into codes through this array.
     */
    String[] menuCodes = {
            "not", "sb", "sm", "sz", "jn", "il", "on", "chk"
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes the tapped row position to the adapter's check state, then redraws so the
            // row's check mark matches.
            adapter.setChecked(position);
            adapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.btnSave) {
                saveMenuSettings();
            } else if(v.getId() == R.id.btnCancel) {
                // Cancel leaves without sending anything, so the server keeps the previous
                // selection.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_mymenu_setting, container, false);
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).changeTitle(getString(R.string.mymenu_setting));

        // 홈으로
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Button
        saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(buttonClickListener);
        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(buttonClickListener);

        // Must run before setupListView, which reads this list to pre-check rows.
        selectedMenuList = getArguments().getStringArrayList("list");
        listView = (ListView) view.findViewById(R.id.listView2);

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        Util.settingScrollView(scrollView, listView);

        // listView에 item 등록
        setupListView(view);
    }

    private void setupListView(View view) {
        adapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_5);

        // Any exception here stops adding rows, but the adapter is still attached below, so the
        // list shows whatever rows were added before the failure.
        try {

            String[] arList = getResources().getStringArray(R.array.home_list_menu);

            int iLength = arList.length;
            // Sizes the adapter's check state to the number of menu labels before any item is
            // added.
            adapter.initChecked(iLength);

            // ArrayList.toString gives "[a, b]", so when each element is JSON object text the
            // result parses as a JSON array of objects.
            JSONArray jsnarrMenuList = new JSONArray(selectedMenuList.toString());

            for (int i = 0; i < iLength; i++) {
                String menuName = getResources().getStringArray(R.array.home_list_menu)[i];
                String menuCode = menuCodes[i];
                boolean checked = false;

                // A menu starts checked if any selected object's "menu_cd" equals its code; the
                // loop stops at the first match, so duplicate entries change nothing.
                for (int j = 0; j < jsnarrMenuList.length(); j++) {
                    JSONObject object = jsnarrMenuList.getJSONObject(j);

                    if (menuCode.equals(object.getString("menu_cd"))) {
                        checked = true;
                        break;
                    }
                }

                // The index i is passed so the adapter's positions line up with menuCodes.
                adapter.addItem_type5(menuName, checked, i);
            }

        } catch (Exception ignored) {

        }

        // Setting the adapter to the listView
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void saveMenuSettings() {
        try {
            ArrayList<Integer> checked = adapter.getChecked();
            // Worked example: checked positions [0, 2, 7] give "not", then "not,sm", then
            // "not,sm,chk". With nothing checked, an empty menu_cd is sent.
            String menuCodeList = "";

            for (int i= 0; i < checked.size(); i++) {
                if (i== 0)
                    menuCodeList = menuCodes[checked.get(i)];
                else
                    menuCodeList = menuCodeList+ "," + menuCodes[checked.get(i)];
            }

            // 마이메뉴 설정
            String apiUrl = "http://api.example:8888/svt/v2/api.controller.do?command=BIS_0020&member_token=" + Util.getSharedPreferences(getContext(),"member_token") + "&menu_cd=" + menuCodeList;

            // On success the screen closes; on a failed result or an error a toast appears and the
            // screen stays open, so the user can save again.
            CustomJSONObjectRequest.makeRequest(getContext(), apiUrl, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    if(result.getString("result").equals("555555")) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception ignore) { }
    }
}
