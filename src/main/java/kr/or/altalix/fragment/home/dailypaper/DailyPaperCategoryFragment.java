/*
 * Shows the list of daily-paper categories fetched from the server and opens a sub-list for the
 * one the user taps. onViewCreated wires the views, then requestCategories sends a request whose
 * success callback hands the response to populateList. populateList fills the ListView and keeps
 * the parsed array in categoryArray. The click listener reads the tapped row's rurl and rurl_name
 * from that same array and swaps in DailyPaperSubFragment, putting this screen on the back stack.
 */
package kr.or.altalix.fragment.home.dailypaper;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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

public class DailyPaperCategoryFragment extends Fragment
{
	private String logTag = "DailyPaperFragment";

	private ListView listView = null;
	/**
	 * Set by populateList and read by the click listener; row position i is element i because rows
	 * are added in array order. Null until a response has been parsed.
	 */
	JSONArray categoryArray = null;
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			DailyPaperSubFragment fragment = new DailyPaperSubFragment();

			Bundle bundle = new Bundle();
			try
			{
				// If either key is missing, the error is only logged and setArguments is skipped,
				// yet the transaction below still runs, so the new fragment gets no arguments.
				bundle.putString("rurl", categoryArray.getJSONObject(position).getString("rurl"));
				bundle.putString("rurl_name", categoryArray.getJSONObject(position).getString("rurl_name"));
				fragment.setArguments(bundle);
			}
			catch (JSONException e)
			{
				Log.e(logTag, getString(R.string.error_json_error));
			}

			// Added to the back stack so that popBackStack from the next screen returns to this
			// list.
			getActivity().getSupportFragmentManager().
					beginTransaction().
					addToBackStack("DAILYPAPERCATEGORY").
					replace(R.id.container, fragment).
					commit();
		}
	};

	private void populateList(JSONObject jsonObj)
	{
		ListViewAdapter listViewAdapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_2);

		try
		{
			// Cleared first so that if "list" is missing, the click listener sees null rather than
			// the array from an earlier response.
			categoryArray = null;
			categoryArray = jsonObj.getJSONArray("list");
			// A malformed element stops the loop; rows added before it stay, and the adapter is
			// still attached below.
			for(int i=0;i<categoryArray.length();i++)
			{
				JSONObject object = categoryArray.getJSONObject(i);
				listViewAdapter.addItem_type2(object.getString("rurl_name"));
			}
		}
		catch (JSONException ex)
		{
			Log.e(logTag, getString(R.string.error_json_error));
		}

		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	private void requestCategories()
	{
		try
		{
			String strUrl = "http://api.soundbook.example:8888/svt/v2/api.controller.do?command=BIS_0006&member_token="+ Util.getSharedPreferences(getContext(), "member_token")+"&n_page_list=7";
			CustomJSONObjectRequest.makeRequest(getContext(), strUrl, new VolleyCallback()
			{
				@Override
				public void onSuccess(JSONObject result) throws JSONException
				{
					if (!isAdded()) return;   // 화면을 떠난 뒤 온 응답은 버린다
					String responseCode = result.getString("result");

					// Only a result of 555555 fills the list; any other value shows the failure
					// toast.
					if(responseCode.equals("555555")) {
						populateList(result);
					}
					else
					{
						Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onError(String error) throws Exception
				{

				}
			});
		}
		catch (Exception ee)
		{
			Log.e(logTag, getString(R.string.error_http_req));
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.linearlayout_listview, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		((MainActivity) getActivity()).changeTitle(getString(R.string.dailypaper));

		// Looked up from the root view because this label sits in the host layout, outside the
		// fragment's own view; tapping it pops the back stack.
		TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
		txvGoHome.setVisibility(View.VISIBLE);
		txvGoHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		listView = view.findViewById(R.id.listView1);

		ScrollView scrollView = view.findViewById(R.id.scrollView);
		Util.settingScrollView(scrollView, listView);

		LinearLayout lLayoutBottom = view.findViewById(R.id.lLayoutBottom);
		lLayoutBottom.setVisibility(View.GONE);

		// Called last because populateList needs listView to be assigned already.
		requestCategories();
	}
}
