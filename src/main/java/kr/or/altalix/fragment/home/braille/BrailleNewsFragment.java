/*
 * Shows a paged list of braille news items fetched from a remote API and opens SoundBookActivity
 * for a tapped item. onViewCreated wires up the list, the prev/next buttons and the home link,
 * then calls loadList. The success callback of loadList stores totalPage and passes the response
 * to showList, which rebuilds the adapter and keeps the raw rows in items. changePage moves page
 * within 1 to totalPage and reloads, and the item click reads from items by position.
 */
package kr.or.altalix.fragment.home.braille;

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

//점자정보소식
public class BrailleNewsFragment extends Fragment {
	private final String tag = BrailleNewsFragment.class.getSimpleName();

	private RequestQueue requestQueue = null;
	private ListView listView = null;
	private Button prevButton = null;	//이전버튼
	private TextView pageText = null;		//페이지
	private Button nextButton = null;	//다음버튼

	/**
	 * Holds the rows of the last successful response. List positions index into it, so it must
	 * match what the adapter shows.
	 */
	JSONArray items = null;

	private int page = 1;			//현재페이지
	/**
	 * Kept as the string from the response and parsed on each next-page click. Until the first
	 * response arrives it is "1", so a next tap stays on page 1.
	 */
	private String totalPage = "1";	//총 페이지

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.linearlayout_listview, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		((MainActivity) getActivity()).changeTitle(getString(R.string.braille));

		//전체메뉴로 이동하는 텍스트뷰 설정
		TextView txvGoHome = (TextView) view.getRootView().findViewById(R.id.txvGoHome);
		txvGoHome.setVisibility(View.VISIBLE);
		txvGoHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		listView = (ListView) view.findViewById(R.id.listView1);		//리스트뷰
		pageText = (TextView) view.findViewById(R.id.txvPage);			//페이지
		prevButton = (Button) view.findViewById(R.id.txvPrev);			//이전버튼
		prevButton.setOnClickListener(pageClickListener);
		nextButton = (Button) view.findViewById(R.id.txvNext);			//다음버튼
		nextButton.setOnClickListener(pageClickListener);
		LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.lLayoutBottom);
		bottomLayout.setVisibility(View.VISIBLE);

		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		Util.settingScrollView(scrollView, listView);

		// Requests the page currently held in page, which is 1 on a new instance.
		loadList();
	}


	//리스트 로딩
	private void loadList() {
		try {
			// Asks for 7 rows of the current page and sends the stored member_token.
			String url = "http://audiobook.example:8888/svt/v2/api.controller.do?command=BIS_0022&member_token=" + Util.getSharedPreferences(this.getContext(), "member_token") + "&n_page_list=7&n_page=" + page;

			CustomJSONObjectRequest.makeRequest(this.getContext(), url, new VolleyCallback() {

				@Override
				public void onSuccess(JSONObject resInfo) throws JSONException {//http 응답오류 아닌경우
					// The response can arrive after the user has left this screen. Without this
					// check, getContext and the views used by showList would belong to a detached
					// fragment.
					if (!isAdded()) return;   // 화면을 떠난 뒤 온 응답은 버린다
					String responseCode = "";			//정상여부
					responseCode = resInfo.getString("result");//성공여부

					// Only a result equal to this fixed code counts as success. Any other result
					// shows the fail_result toast and leaves the current list as it is.
					if (responseCode.equals("555555")){//성공시 처리

						//총페이지
						totalPage = resInfo.getString("tPage");

						showList(resInfo);
					} else {
						Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
					}
				}

				// HTTP errors are ignored, so the list and the page text stay unchanged.
				@Override
				public void onError(String strError) throws Exception {  //http 응답오류인 경우
				}
			});

		} catch(Exception e) {
			Log.e(tag, getString(R.string.error_http_req));
		}

	}

	private void showList(JSONObject resInfo){
		// Shows, for example, "2/5" for page 2 of 5.
		pageText.setText(String.valueOf(page) + "/" + totalPage);
		ListViewAdapter adapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_1);
		try {
			items = null;
			items = resInfo.getJSONArray("list");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);

				adapter.addItem_type1(item.getString("rownum") + "번", item.getString("det_title"), item.getString("book_count") );
			}
		} catch (JSONException e) {
			// If a row fails to parse, the rows added before it are still shown, because the
			// adapter is attached after this catch.
			Log.e(tag, getString(R.string.error_json_error));
		}

		// listview에 adapter 연결
		listView.setAdapter(adapter);

		//리스너 설정
		listView.setOnItemClickListener(itemClickListener);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//터치 이벤트
			try {
				Intent intent = new Intent(getActivity(), SoundBookActivity.class);
				// JSON data 전달.
				String file_name =  items.getJSONObject(position).getString("det_file_name").trim();

				// The field may hold several names separated by commas, and each becomes one array
				// element; for example, "a,b" gives two entries.
				String[] det_file_name = file_name.split(",");

				Bundle bundle = new Bundle();
				bundle.putString("GUBUN",  items.getJSONObject(position).getString("gubun"));
				bundle.putString("DET_SEQ", items.getJSONObject(position).getString("det_seq"));
				bundle.putString("DET_TITLE", items.getJSONObject(position).getString("det_title"));
				bundle.putStringArray("DET_FILE_NAME", det_file_name);
				bundle.putString("FILE_PATH", items.getJSONObject(position).getString("file_path"));
				bundle.putString("DET_WRITER", items.getJSONObject(position).getString("det_writer"));
				bundle.putString("GUBUN_CD", items.getJSONObject(position).getString("gubun_cd"));
				intent.putExtras(bundle);

				startActivity(intent);
			} catch (JSONException e) {
				Log.e(tag, "itemClickListener error");
			}
		}
	};

	//페이지 클릭이벤트
	private View.OnClickListener pageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if(view.getId()==R.id.txvPrev || view.getId()==R.id.txvNext) {
				//페이지 변경
				changePage(view);
			}
		}
	};


	//페이지 변경
	private void changePage(View view) {
		if(view.getId()==R.id.txvPrev) {
			//이전 페이지로 이동

			page--;
			// Clamps at the first page, so a prev tap on page 1 still reloads page 1.
			if(page<1) {
				page = 1;
			}
		} else if(view.getId()==R.id.txvNext) {
			//다음 페이지로 이동
			page++;

			// Clamps at totalPage. For example, on page 3 of "3" a next tap makes page 4, then
			// clamps it to 3, and page 3 is requested again.
			if(page>Integer.parseInt(totalPage)) {
				page = Integer.parseInt(totalPage);
			}
		}

		//리스트 갱신
		loadList();
	}



}
