/*
 * Shows the all-menu screen, made of ten clickable layouts, and opens the matching content screen
 * when one is tapped. onViewCreated hides the activity's home link and tabs and shows a close link
 * that pops the back stack. It also rewrites each layout's id to that layout's index in menuIds. A
 * click goes through dispatchMenuClick to openMenu, which switches on the index and replaces the
 * container under the "ALLMENU" back stack name.
 */
package kr.or.altalix.fragment.allmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import kr.or.altalix.R;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.fragment.home.braille.BrailleNewsFragment;
import kr.or.altalix.fragment.home.notice.NoticeListFragment;
import kr.or.altalix.fragment.home.onlineclass.OnlineClassFragment;
import kr.or.altalix.fragment.home.soribook.SoriBookBestSellerFragment;
import kr.or.altalix.fragment.home.soribook.SoriBookCategoryFragment;
import kr.or.altalix.fragment.home.soribook.SoriBookNewBookFragment;
import kr.or.altalix.fragment.home.soribook.SoriBookRecommandFragment;
import kr.or.altalix.fragment.home.sorimagazine.SoriMagazineMonthFragment;
import kr.or.altalix.fragment.home.sorimovie.SoriMovieFragment;

//전체메뉴 클릭시
public class AllMenuFragment extends Fragment {
	private String tag = AllMenuFragment.class.getSimpleName();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_allmenu, container, false);
		return viewGroup;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((MainActivity)getActivity()).changeTitle(getString(R.string.all_menu));

		//메인으로 이동하는 텍스트뷰 비노출
		TextView txvGoHome = (TextView) view.getRootView().findViewById(R.id.txvGoHome);
		txvGoHome.setVisibility(View.GONE);

		//탭레이아웃 비노출
		TabLayout tabLayout = (TabLayout) view.getRootView().findViewById(R.id.tabs);
		tabLayout.setVisibility(View.GONE);

		//종료 텍스트뷰 이벤트 설정
		TextView txvClose = (TextView) view.getRootView().findViewById(R.id.txvClose);
		txvClose.setVisibility(View.VISIBLE);
		txvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Popping the back stack leaves this menu for the previous back stack entry.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		// 각 메뉴 레이아웃의 id를 목록 순번으로 바꿔 클릭 시 구분에 사용
		for(int i=0; i<menuIds.length; i++) {
			LinearLayout ll = (LinearLayout) view.findViewById(menuIds[i]);
			// After this call the layout can no longer be found by its resource id, because its
			// view id now equals i, the number openMenu expects.
			ll.setId(i);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dispatchMenuClick(v);
				}
			});
		}
	}

	/**
	 * Lists the ten layouts in click order, so index 9 is ll_11 and opens OnlineClassFragment. The
	 * index-based cases in openMenu depend on this order.
	 */
	int menuIds[] = {R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6, R.id.ll_7,
					R.id.ll_8, R.id.ll_9, R.id.ll_11};

	private void dispatchMenuClick(View v) {
		// The view id here is the index set in onViewCreated, not a resource id.
		openMenu(v.getId());
	}

	private void openMenu(int id) {
		Fragment fragment = null;
		Bundle bundle = null;
		switch (id) {
			case 0: //공지사항
				fragment = new NoticeListFragment();
				break;
			case 1: //신간도서
				fragment = new SoriBookNewBookFragment();
				break;
			case 2: //베스트셀러도서
				fragment = new SoriBookBestSellerFragment();
				break;
			case 3: //추천 오디오북
				fragment = new SoriBookRecommandFragment();
				break;
			// Indexes 4 and 5 open the same category screen and differ only in the "sep" argument:
			// "1" for index 4 and "2" for index 5.
			case 4:
			case 5:
				fragment = new SoriBookCategoryFragment();
				bundle = new Bundle();

				if(id == 4){
					bundle.putString("sep", "1");
				}
				else {
					bundle.putString("sep", "2");
				}

				fragment.setArguments(bundle);
				break;
			case 6: //소리동영상
				fragment = new SoriMovieFragment();
				break;
			case 7: //소리정기간행물
				fragment = new SoriMagazineMonthFragment();
				break;
			case 8: //점자정보소식
				fragment = new BrailleNewsFragment();
				break;
			case 9: //온라인강좌
				fragment = new OnlineClassFragment();
				break;
		}

		// An id outside 0 to 9 leaves fragment null, so nothing is committed.
		if(fragment != null){
			this.getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("ALLMENU").replace(R.id.container, fragment).commit();
		}
	}
}
