/*
 * Shows the settings menu as a list built from the setting_list_menu string array and opens a
 * settings sub-screen for the tapped row. onViewCreated hides activity-level views, builds the
 * rows and attaches itemClickListener. The listener maps row positions 0 to 5 to their fragments
 * and replaces the container, adding the transaction to the back stack under "SETTING".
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
import kr.or.altalix.fragment.setting.LoginInfoFragment;
import kr.or.altalix.fragment.setting.NetworkFragment;
import kr.or.altalix.fragment.setting.ProgramInfoFragment;
import kr.or.altalix.fragment.setting.PushFragment;
import kr.or.altalix.fragment.setting.ScreenOffFragment;
import kr.or.altalix.fragment.setting.TempoFragment;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;

//환경설정
public class SettingFragment extends Fragment{

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Reuses the same list layout as the search screen, and attachToRoot is false so the
		// fragment manager attaches the view.
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.linearlayout_listview, container, false);

		//화면 하단에 이동 아이콘 클릭시
		Util.moveHomeTab(viewGroup, this.getContext(), this.getActivity());

		return viewGroup;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		((MainActivity) getActivity()).changeTitle(getString(R.string.setting));

		//전체메뉴로 이동하는 텍스트뷰 비노출
		TextView txvGoHome = (TextView) view.getRootView().findViewById(R.id.txvGoHome);
		txvGoHome.setVisibility(View.GONE);

		//카테고리분류 이미지 비노출
		ImageView imgMenu = (ImageView) view.getRootView().findViewById(R.id.imageMenu);
		imgMenu.setVisibility(View.GONE);
		
		ListViewAdapter adapter = new ListViewAdapter(this.getContext(), Constant.LISTVIEW_TYPE_2);

		int nMenuCount = getResources().getStringArray(R.array.setting_list_menu).length;
		
		
		for(int i=0;i<nMenuCount;i++) {
			// Only the first row, which opens LoginInfoFragment, gets the stored member_name
			// appended after a "\t\t\t|\t\t\t" separator. Every other row shows its label
			// unchanged.
			if ( i == 0 ) {
				String strMenu = getResources().getStringArray(R.array.setting_list_menu)[i];				
		  		adapter.addItem_type2(strMenu + "\t\t\t|\t\t\t" + Util.getSharedPreferences(this.getContext(), "member_name"));
			} else {
				String strMenu = getResources().getStringArray(R.array.setting_list_menu)[i];
				adapter.addItem_type2(strMenu);
			}				

		}


		// listview에 adapter 연결
		ListView listView1 = (ListView) view.findViewById(R.id.listView1);
		// Row positions follow the array order, and that order must match the case order in
		// itemClickListener for each row to open the right screen.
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

			Fragment fragment = null;
			// The mapping covers positions 0 to 5. If the array is longer, the extra rows leave
			// fragment null and a tap on them does nothing.
			switch(position) {
				case 0:
					//로그인정보
					fragment = new LoginInfoFragment();
					break;
				case 1:
					//푸쉬알림설정
					fragment = new PushFragment();
					break;

				case 2:
					//네트워크설정
					fragment = new NetworkFragment();
					break;

				case 3:
					//보는속도 설정
					fragment = new TempoFragment();
					break;

				case 4:
					//스크린오프 설정
					fragment = new ScreenOffFragment();
					break;

				case 5:
					//프로그램 정보
					fragment = new ProgramInfoFragment();
					break;

			}

			if ( fragment != null ) {
				// Replacing the fragment tears down this list, and the back stack entry restores
				// it when the user goes back.
				getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("SETTING").replace(R.id.container, fragment).commit();
			}
		}
	};


}
