/*
 * Shows the fixed sori book menu from the soribook_list string array and opens the screen for the
 * tapped row. Rows 0 to 2 open the best seller, new book and recommended lists, and rows 3 and 4
 * both open SoriBookCategoryFragment with "sep" set to "1" or "2". Each opened screen replaces the
 * container and is added to the back stack, so back returns to this menu.
 */
package kr.or.altalix.fragment.home.soribook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import kr.or.altalix.R;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.common.Constant;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;

public class SoriBookListFragment extends Fragment {
    private String logTag = "SoriBookListFragment";

    /**
     * Maps row position to a screen; a position above 4, if the array has more entries, leaves
     * fragment null and the tap does nothing.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Fragment fragment = null;

            switch (i) {
                case 0:
                    fragment = new SoriBookBestSellerFragment();
                    break;
                case 1:
                    fragment = new SoriBookNewBookFragment();
                    break;
                case 2:
                    fragment = new SoriBookRecommandFragment();
                    break;
                case 3:
                case 4:
                    fragment = new SoriBookCategoryFragment();
                    Bundle bundle = new Bundle();
                    // Row 3 sends "1" and row 4 sends "2"; SoriBookCategoryFragment uses the value
                    // for its query and to pick title index 3 or 4.
                    if(i ==3) {
                        bundle.putString("sep", "1");
                    }
                    else {
                        bundle.putString("sep", "2");
                    }
                    fragment.setArguments(bundle);
                    break;
            }

            if(fragment != null) {
                FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
                // Uses back stack name "SORIBOOKCATEGORY", the same name the category screen uses
                // for its own steps.
                fragmentTransaction.addToBackStack("SORIBOOKCATEGORY").replace(R.id.container, fragment).commit();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linearlayout_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity)getActivity()).changeTitle(getString(R.string.sori_book));

        // The home button is found from the root view, outside this fragment's layout, made
        // visible, and pops one back stack entry when tapped.
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        //Adapter 생성
        ListViewAdapter listViewAdapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_2);
        // Adds one row per array entry in array order, so row positions match the cases in the
        // switch above.
        for(int i = 0; i < getResources().getStringArray(R.array.soribook_list).length; i++) {
            //Adapter에 adapterItem추가
            listViewAdapter.addItem_type2(getResources().getStringArray(R.array.soribook_list)[i]);
        }

        //리스트뷰초기화
        ListView listView = (ListView) view.findViewById(R.id.listView1);

        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(itemClickListener);

        // Called after the adapter and click listener are set on listView.
        Util.settingScrollView((ScrollView) view.findViewById(R.id.scrollView),listView);
    }
}
