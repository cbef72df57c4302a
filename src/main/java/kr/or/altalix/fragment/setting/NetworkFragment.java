/*
 * Lets the user choose whether the app may use the network and stores the choice locally under the
 * "network" preference as "no" or "yes". The row layouts and radio buttons share one click
 * listener that keeps exactly one radio checked and mirrors it in networkValue. Save writes that
 * value and pops the fragment, while Cancel and the home link pop without writing. On first
 * display a missing preference is set to "yes".
 */
package kr.or.altalix.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;
import kr.or.altalix.util.Util;

import org.json.JSONArray;

public class NetworkFragment extends Fragment {
    private String logTag = "NetworkFragment";

    private TextView statusText = null;
    private LinearLayout noLayout = null;
    private LinearLayout yesLayout = null;
    private RadioButton noRadio = null;
    private RadioButton yesRadio = null;
    private Button saveButton = null;
    private Button cancelButton = null;
    private TextView noText = null;
    private TextView yesText = null;
    private TextView titleText = null;
    JSONArray items = null;

    /**
     * This start value is never saved as is: onViewCreated overwrites it with "no" or "yes" before
     * the screen can deliver a click.
     */
    String networkValue = "true";

    /**
     * Tapping either a whole row or its radio selects that option. Both radios are set explicitly,
     * so the pair stays mutually exclusive however they are grouped in the layout.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lLayout_no || v.getId() == R.id.radioNo) {
                noRadio.setChecked(true);
                yesRadio.setChecked(false);

                networkValue = "no";
            } else if (v.getId() == R.id.lLayout_yes || v.getId() == R.id.radioYes) {
                noRadio.setChecked(false);
                yesRadio.setChecked(true);

                networkValue = "yes";
            } else if (v.getId() == R.id.btnCancel) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (v.getId() == R.id.btnSave) {
                saveSetting();
            }
        }
    };

    /**
     * Only the local preference changes, nothing is sent to the server, and the screen closes
     * right after writing.
     */
    private void saveSetting() {
        Util.setSharedPreferences(getContext(), "network", networkValue);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_radio_view, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The home link lives outside this fragment's layout and is found from the hierarchy root;
        // its click only leaves this screen.
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        titleText = view.findViewById(R.id.txvTitleSub);
        titleText.setText(getString(R.string.network_title));

        noText = view.findViewById(R.id.txvNo);
        noText.setText(getString(R.string.network_no));

        yesText = view.findViewById(R.id.txvYes);
        yesText.setText(getString(R.string.network_yes));

        saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(clickListener);

        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(clickListener);

        noRadio = view.findViewById(R.id.radioNo);
        noRadio.setOnClickListener(clickListener);
        // Content descriptions give screen readers a spoken label for each radio.
        noRadio.setContentDescription("네트워크 차단");
        yesRadio = view.findViewById(R.id.radioYes);
        yesRadio.setOnClickListener(clickListener);
        yesRadio.setContentDescription("네트워크 이용");
        noLayout = view.findViewById(R.id.lLayout_no);
        noLayout.setOnClickListener(clickListener);
        yesLayout = view.findViewById(R.id.lLayout_yes);
        yesLayout.setOnClickListener(clickListener);


        // A missing preference is written as "yes" so other readers of "network" find the same
        // default that is shown checked here.
        if (Util.getSharedPreferences(getContext(), "network") == null) {
            Util.setSharedPreferences(getContext(), "network", "yes");
            yesRadio.setChecked(true);
        } else {
            // Only the exact string "no" selects the blocking option; any other stored value shows
            // as allowed.
            if (Util.getSharedPreferences(getContext(), "network").equals("no")) {
                noRadio.setChecked(true);
            } else {
                yesRadio.setChecked(true);
            }
        }
        networkValue = noRadio.isChecked() ? "no" : "yes"; // 저장 값은 보이는 선택과 같게
    }
}
