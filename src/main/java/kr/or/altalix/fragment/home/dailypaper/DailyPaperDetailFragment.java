/*
 * Shows one daily-paper item whose title and description arrive in the fragment arguments from
 * DailyPaperSubFragment. onViewCreated finds the views, makes both the home label and the close
 * button pop the back stack, then passes the arguments to drawDesc.
 */
package kr.or.altalix.fragment.home.dailypaper;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;

import org.json.JSONArray;

public class DailyPaperDetailFragment extends Fragment
{
	private Button closeButton = null;
	private TextView titleView = null;
	private TextView subtitleView = null;
	private TextView descView = null;

	JSONArray jsonList = null;

	/**
	 * Writes the "title" argument into subtitleView and "description" into descView. A null bundle
	 * throws inside the try and is only logged, leaving both views as inflated.
	 */
	private void drawDesc(Bundle bundle)
	{
		try
		{
			subtitleView.setText(bundle.getString("title"));
			descView.setText(bundle.getString("description"));
		}
		catch (Exception ee)
		{
			Log.e("ContentValues", "drawDesc "+getString(R.string.fail_result));
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Found through the root view since it belongs to the host layout rather than to this
		// fragment's view.
		TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
		txvGoHome.setVisibility(View.VISIBLE);
		txvGoHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		titleView = view.findViewById(R.id.txvTitle);

		subtitleView = view.findViewById(R.id.txvTitleSub);
		descView = view.findViewById(R.id.txvDesc);

		closeButton = view.findViewById(R.id.btnClose);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		drawDesc(getArguments());
	}
}
