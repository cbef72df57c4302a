/*
 * Shows the detailed-search menu as a list built from the search_list_menu string array. Tapping a
 * row swaps in SearchInputFragment with a "det" argument chosen by that row's position.
 * onCreateView inflates the shared list layout, and onViewCreated fills the adapter and attaches
 * itemClickListener. The listener then replaces the container content and keeps this screen on the
 * back stack.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.common.Constant;
import kr.or.altalix.fragment.search.SearchInputFragment;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;

//상세검색
public class SearchFragment extends Fragment{

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.linearlayout_listview, container, false);

		//화면 하단에 이동 아이콘 클릭시
		Util.moveHomeTab(viewGroup, this.getContext(), this.getActivity());

		return viewGroup;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		((MainActivity) getActivity()).changeTitle(getString(R.string.dtlsearch));

		//전체메뉴로 이동하는 텍스트뷰 비노출
		TextView txvGoHome = (TextView) view.getRootView().findViewById(R.id.txvGoHome);
		// These views sit in the activity layout rather than in this fragment's layout, which is
		// why they are found through getRootView.
		txvGoHome.setVisibility(View.GONE);

		//카테고리분류 이미지 비노출
		ImageView imgMenu = (ImageView) view.getRootView().findViewById(R.id.imageMenu);
		imgMenu.setVisibility(View.GONE);
		
		ListViewAdapter adapter = new ListViewAdapter(this.getContext(), Constant.LISTVIEW_TYPE_2);

		int nMenuCount = getResources().getStringArray(R.array.search_list_menu).length;
		// Rows are added in array order, so a row's position equals the array index that
		// itemClickListener switches on.
		for(int i=0;i<nMenuCount;i++) {

			String strMenu = getResources().getStringArray(R.array.search_list_menu)[i];
			adapter.addItem_type2(strMenu);
		}

		// listview에 adapter 연결
		ListView listView1 = (ListView) view.findViewById(R.id.listView1);
		listView1.setAdapter(adapter);

		//리스너 설정
		listView1.setOnItemClickListener(itemClickListener);

		//포커스설정(화면 로딩 될 때 자동으로 포커스 설정)
		listView1.requestFocusFromTouch();
		adapter.notifyDataSetChanged();
	}


	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//터치 이벤트

			Fragment fragment = new SearchInputFragment();
			Bundle bundle = new Bundle();

			// The position picks the field prefix passed on; for example, tapping the second row
			// stores "det_writer=". Any position past 2 leaves the bundle empty.
			switch(position) {
				case 0:
					//제목
					bundle.putString("det", "det_title=");
					break;
				case 1:
					//작가
					bundle.putString("det", "det_writer=");
					break;
				case 2:
					//내용
					bundle.putString("det", "det_content=");
					break;
			}
			// 상세검색 (입력화면으로 이동)
			fragment.setArguments(bundle);

			getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("MYDOC").replace(R.id.container, fragment).commit();

		}
	};


}
