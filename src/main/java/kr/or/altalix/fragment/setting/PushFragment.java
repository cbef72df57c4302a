/*
 * Lets the user turn push notifications on or off, keeping the choice in the "push" preference as
 * "Y" or "N" and reporting it to the server with the member token. The row layouts and radio
 * buttons share one click listener that keeps one radio checked and mirrors it in pushValue.
 * Saving writes the preference first, sends the request, and closes the screen on success. On a
 * non-success result or an error, the previous value is restored and a toast is shown. A missing
 * preference is set to "Y" when the screen first appears.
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushFragment extends Fragment {
    private String logTag = "PushFragment";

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
     * Replaced in onViewCreated by the value matching the checked radio, so saving an untouched
     * screen resends what was already stored.
     */
    String pushValue = "Y";

    /**
     * A tap on a row or its radio checks that radio, clears the other and records "N" or "Y" for
     * the next save.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lLayout_no || v.getId() == R.id.radioNo) {
                noRadio.setChecked(true);
                yesRadio.setChecked(false);

                pushValue = "N";
            } else if (v.getId() == R.id.lLayout_yes || v.getId() == R.id.radioYes) {
                noRadio.setChecked(false);
                yesRadio.setChecked(true);

                pushValue = "Y";
            } else if (v.getId() == R.id.btnCancel) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (v.getId() == R.id.btnSave) {
                savePushSetting();
            }
        }
    };

    /**
     * Order matters: the old value is captured first and then overwritten before the request, so
     * each failure path can put it back. The success path writes pushValue again, which is the
     * same value.
     */
    private void savePushSetting() {
        try {
            final String savedPush = Util.getSharedPreferences(getContext(), "push"); // 서버에 저장하지 못하면 되돌릴 값
            Util.setSharedPreferences(getContext(), "push", pushValue);

            // push_yn carries the same "Y" or "N" that was just written locally.
            String tempUrl = "http://api.transit.example:8888/svt/v2/api.controller.do?command=BIS_0033&member_token=" + Util.getSharedPreferences(getContext(), "member_token") + "&push_yn=" + pushValue;

            CustomJSONObjectRequest.makeRequest(getContext(), tempUrl, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    if (response.getString("result").equals("555555")) {
                        Util.setSharedPreferences(getContext(), "push", pushValue);
                        // The screen closes only after the server accepts; on failure it stays
                        // open so the user can press Save again.
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        Util.setSharedPreferences(getContext(), "push", savedPush);
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    Util.setSharedPreferences(getContext(), "push", savedPush);
                    Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are only logged, and the
            // screen stays open.
            e.printStackTrace();
        }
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
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        titleText = view.findViewById(R.id.txvTitleSub);
        titleText.setText(getString(R.string.push_title));

        noText = view.findViewById(R.id.txvNo);
        noText.setText(getString(R.string.push_no));

        yesText = view.findViewById(R.id.txvYes);
        yesText.setText(getString(R.string.push_yes));

        saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(clickListener);

        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(clickListener);

        noRadio = view.findViewById(R.id.radioNo);
        noRadio.setOnClickListener(clickListener);
        noRadio.setContentDescription("푸시 알림 끄기");
        yesRadio = view.findViewById(R.id.radioYes);
        yesRadio.setOnClickListener(clickListener);
        yesRadio.setContentDescription("푸시 알림 켜기");
        noLayout = view.findViewById(R.id.lLayout_no);
        noLayout.setOnClickListener(clickListener);
        yesLayout = view.findViewById(R.id.lLayout_yes);
        yesLayout.setOnClickListener(clickListener);

        // The default "Y" is written back so the stored preference matches the radio shown
        // checked.
        if (Util.getSharedPreferences(getContext(), "push") == null) {
            Util.setSharedPreferences(getContext(), "push", "Y");
            yesRadio.setChecked(true);
        } else {
            // Only the exact string "N" shows as off; any other stored value checks the on radio.
            if (Util.getSharedPreferences(getContext(), "push").equals("N")) {
                noRadio.setChecked(true);
            } else {
                yesRadio.setChecked(true);
            }
        }
        pushValue = noRadio.isChecked() ? "N" : "Y"; // 저장 값은 보이는 선택과 같게
    }
}
