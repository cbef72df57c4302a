/*
 * Settings screen that lets the user choose whether the display may turn off automatically ("yes")
 * or stays on ("no"). onViewCreated fills a shared two-option layout with labels, wires every row,
 * radio and button to one click listener, and checks the option that matches the stored
 * "screen_off" preference. Clicks only move the check and update selectedValue; nothing is stored
 * until Save, which writes the preference, applies the keep-screen-on window flag and leaves the
 * screen. Cancel and the home link pop the back stack without saving.
 */
package kr.or.altalix.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;
import kr.or.altalix.util.Util;

import org.json.JSONArray;

public class ScreenOffFragment extends Fragment {
    private String tag = "ScreenOffFragment";

    private LinearLayout noLayout = null;
    private LinearLayout yesLayout = null;

    private RadioButton noRadio = null;
    private RadioButton yesRadio = null;

    private Button saveButton = null;
    private Button cancelButton = null;

    private TextView noText = null;
    private TextView yesText = null;
    private TextView subtitleText = null;

    JSONArray jsonArray = null;
    /**
     * Mirrors the checked option as "yes" or "no" and is written exactly as it stands;
     * onViewCreated sets it from the visible radios before Save can be pressed.
     */
    String selectedValue = "";

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the row or on the radio itself has the same effect, and both radios are set
            // explicitly so exactly one stays checked.
            if (v.getId() == R.id.lLayout_no || v.getId() == R.id.radioNo) {
                noRadio.setChecked(true);
                yesRadio.setChecked(false);
                selectedValue = "no";

            } else if (v.getId() == R.id.lLayout_yes || v.getId() == R.id.radioYes) {
                noRadio.setChecked(false);
                yesRadio.setChecked(true);
                selectedValue = "yes";

            } else if (v.getId() == R.id.btnCancel) {
                // Cancel touches neither the preference nor the window flag, so the last saved
                // choice stays in effect.
                getActivity().getSupportFragmentManager().popBackStack();

            } else if (v.getId() == R.id.btnSave) {
                saveScreenOff();
            }
        }
    };

    private void saveScreenOff() {
        // The preference is written before the activity check, so it is stored even when the
        // window step is skipped.
        Util.setSharedPreferences(getContext(), "screen_off", selectedValue);

        Activity activity = getActivity();

        if (activity != null) {
            // Only "yes" lets the screen turn off; any other value keeps it on by adding
            // FLAG_KEEP_SCREEN_ON to this activity's window.
            if("yes".equals(selectedValue)){
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The two-option layout is generic; its title and option labels are filled in by
        // onViewCreated.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_radio_view, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The home link sits outside this fragment's layout, so it is found through the root view;
        // it is made visible and, like Cancel, pops the back stack without saving.
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        this.subtitleText = view.findViewById(R.id.txvTitleSub);
        this.subtitleText.setText( getString(R.string.screen_title) );

        this.noText = view.findViewById(R.id.txvNo);
        this.noText.setText( getString(R.string.screen_off_no) );

        this.yesText = view.findViewById(R.id.txvYes);
        this.yesText.setText( getString(R.string.screen_off_yes) );

        saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(clickListener);

        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(clickListener);

        noRadio = view.findViewById(R.id.radioNo);
        noRadio.setOnClickListener(clickListener);
        noRadio.setContentDescription("화면 항상 켜키");

        yesRadio = view.findViewById(R.id.radioYes);
        yesRadio.setOnClickListener(clickListener);
        yesRadio.setContentDescription("화면 자동 끄기");

        noLayout = view.findViewById(R.id.lLayout_no);
        noLayout.setOnClickListener(clickListener);

        yesLayout = view.findViewById(R.id.lLayout_yes);
        yesLayout.setOnClickListener(clickListener);

        // Auto screen-off is the default: a first visit finds "" (never null) and shows "yes".
        if (Util.getSharedPreferences(getContext(), "screen_off") == null) {
            Util.setSharedPreferences(getContext(), "screen_off", "yes");
            selectedValue = "yes";
            yesRadio.setChecked(true);
        } else {
            // Only an exact "no" selects the keep-on option; every other stored string shows "yes".
            if (Util.getSharedPreferences(getContext(), "screen_off").equals("no")) {
                noRadio.setChecked(true);
            } else {
                yesRadio.setChecked(true);
            }
        }
        // For example, a stored "no" yields selectedValue "no", while a stored "maybe" checks the
        // "yes" radio, and Save then writes "yes".
        selectedValue = noRadio.isChecked() ? "no" : "yes"; // 저장 값은 보이는 선택과 같게
    }
}
