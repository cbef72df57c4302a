/*
 * Shows the My Library menu as a list built from R.array.mydoc_list_menu. onViewCreated sets the
 * title, hides the activity's home text and menu icon, and fills the list. A tap on row 0, 1 or 2
 * replaces this fragment in R.id.container and records the move on the back stack under
 * FragmentInfo.MYDOC.
 */
package kr.or.altalix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.common.Constant;
import kr.or.altalix.common.FragmentInfo;
import kr.or.altalix.fragment.mydoc.BookMarkFragment;
import kr.or.altalix.fragment.mydoc.LikeCategoryFragment;
import kr.or.altalix.fragment.mydoc.MyMileageFragment;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;

public class MyDocFragment extends Fragment {
    /**
     * Positions must match the order of R.array.mydoc_list_menu, since rows are added in that
     * order. Rows beyond 2 match no case, and nothing happens.
     */
    AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Fragment fragment = null;
            switch (pos) {
                case 0:
                    fragment = new BookMarkFragment();
                    break;
                case 1:
                    fragment = new MyMileageFragment();
                    break;
                case 2:
                    fragment = new LikeCategoryFragment();
                    break;
            }
            if (fragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(FragmentInfo.MYDOC).replace(R.id.container, fragment).commit();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.linearlayout_listview, container, false);
        Util.moveHomeTab(rootView, getContext(), getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //액션바 타이틀 변경
        ((MainActivity) getActivity()).changeTitle(getString(R.string.mylib));
        //홈
        TextView goHomeText = view.getRootView().findViewById(R.id.txvGoHome);
        goHomeText.setVisibility(View.GONE);
        //전체메뉴
        ImageView menuImage = view.getRootView().findViewById(R.id.imageMenu);
        // Both toolbar items are found through getRootView because they belong to the activity
        // layout. Hiding them here leaves them hidden until another screen, such as home, shows
        // them again.
        menuImage.setVisibility(View.GONE);
        ListViewAdapter adapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_2);
        int length = getResources().getStringArray(R.array.mydoc_list_menu).length;
        // Each array entry becomes one row in the same order, and that order defines the positions
        // used by menuItemClickListener.
        for (int i = 0; i < length; i++) {
            adapter.addItem_type2(getResources().getStringArray(R.array.mydoc_list_menu)[i]);
        }
        ListView listView = view.findViewById(R.id.listView1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(menuItemClickListener);
        // requestFocusFromTouch gives the list focus even in touch mode, so focus starts on the
        // list.
        listView.requestFocusFromTouch();
        adapter.notifyDataSetChanged();
    }
}
