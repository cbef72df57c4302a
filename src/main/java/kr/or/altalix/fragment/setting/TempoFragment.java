/*
 * Settings screen for the "tempo" preference, offering six fixed options: "no" or one of "2.0",
 * "1.8", "1.6", "1.4" and "1.2". onViewCreated reads the stored value first, wires every radio,
 * its row and both buttons to one click listener, then turns a missing value into "no" and checks
 * the matching radio. Each click sets the selectedValue field and redraws the radios from it
 * through updateRadioButtons, the single place that decides what is checked. Only Save writes the
 * preference; Cancel and the home link leave without writing.
 */
package kr.or.altalix.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;
import kr.or.altalix.util.Util;

import org.json.JSONArray;

public class TempoFragment extends Fragment {
    private String tag = "TempoFragment";

    private TextView titleText = null;

    private LinearLayout layoutNo = null;
    private LinearLayout layout20 = null;
    private LinearLayout layout18 = null;
    private LinearLayout layout16 = null;
    private LinearLayout layout14 = null;
    private LinearLayout layout12 = null;

    private RadioButton noRadio = null;
    private RadioButton radio20 = null;
    private RadioButton radio18 = null;
    private RadioButton radio16 = null;
    private RadioButton radio14 = null;
    private RadioButton radio12 = null;

    private Button saveButton = null;
    private Button cancelButton = null;

    private ScrollView scrollView = null;

    JSONArray jsonArray = null;
    /**
     * Holds the option as the exact string that gets stored; matching uses string equality, so "2"
     * would not select the "2.0" radio.
     */
    String selectedValue = "";

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.lLayout_no || v.getId() == R.id.radioNo) {
                selectedValue = "no";
            } else if (v.getId() == R.id.lLayout_20 || v.getId() == R.id.radio20) {
                selectedValue = "2.0";
            } else if (v.getId() == R.id.lLayout_18 || v.getId() == R.id.radio18) {
                selectedValue = "1.8";
            } else if (v.getId() == R.id.lLayout_16 || v.getId() == R.id.radio16) {
                selectedValue = "1.6";
            } else if (v.getId() == R.id.lLayout_14 || v.getId() == R.id.radio14) {
                selectedValue = "1.4";
            } else if (v.getId() == R.id.lLayout_12 || v.getId() == R.id.radio12) {
                selectedValue = "1.2";
            } else if (v.getId() == R.id.btnCancel) {
                getActivity().getSupportFragmentManager().popBackStack();

            } else if (v.getId() == R.id.btnSave) {
                saveTempo();
            }

            // Runs after every branch, Save and Cancel included; popBackStack only schedules the
            // pop, so the views still exist and are redrawn with the current value.
            updateRadioButtons(selectedValue);
        }
    };

    private void saveTempo() {
        // The value is written unchanged: a stored "1.5" is shown as "no" but written back as
        // "1.5" if Save is pressed without picking an option.
        Util.setSharedPreferences(getContext(), "tempo", selectedValue);

        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Clears all six radios and then checks exactly one, so the result never depends on their
     * earlier state; the parameter shadows the field.
     */
    private void updateRadioButtons(String selectedValue) {
        noRadio.setChecked(false);
        radio20.setChecked(false);
        radio18.setChecked(false);
        radio16.setChecked(false);
        radio14.setChecked(false);
        radio12.setChecked(false);

        // A switch on a String throws on null, so callers must pass a non-null value;
        // onViewCreated replaces null before its call.
        switch (selectedValue) {
            case "no":
                noRadio.setChecked(true);
                break;
            case "2.0":
                radio20.setChecked(true);
                break;
            case "1.8":
                radio18.setChecked(true);
                break;
            case "1.6":
                radio16.setChecked(true);
                break;
            case "1.4":
                radio14.setChecked(true);
                break;
            case "1.2":
                radio12.setChecked(true);
                break;
            // An unlisted value checks "no" only on screen; the caller's value itself is left
            // unchanged.
            default:
                noRadio.setChecked(true);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_tempo_view, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The home link is found through the root view because it sits outside this fragment's
        // layout; it pops the back stack without saving.
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Read before the views are wired; a null or empty result is replaced with "no" only after
        // every radio has been looked up, because updateRadioButtons needs them all.
        selectedValue = Util.getSharedPreferences(getContext(), "tempo");

        this.scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        // keep the parent from stealing touch events while scrolling
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the ScrollView, so it still scrolls
                // normally.
                return false;
            }
        });

        saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(clickListener);

        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(clickListener);

        noRadio = view.findViewById(R.id.radioNo);
        noRadio.setOnClickListener(clickListener);

        radio20 = view.findViewById(R.id.radio20);
        radio20.setOnClickListener(clickListener);

        radio18 = view.findViewById(R.id.radio18);
        radio18.setOnClickListener(clickListener);

        radio16 = view.findViewById(R.id.radio16);
        radio16.setOnClickListener(clickListener);

        radio14 = view.findViewById(R.id.radio14);
        radio14.setOnClickListener(clickListener);

        radio12 = view.findViewById(R.id.radio12);
        radio12.setOnClickListener(clickListener);

        // 라디오 버튼 옆 행을 눌러도 선택
        layoutNo = view.findViewById(R.id.lLayout_no);
        layoutNo.setOnClickListener(clickListener);
        layout20 = view.findViewById(R.id.lLayout_20);
        layout20.setOnClickListener(clickListener);
        layout18 = view.findViewById(R.id.lLayout_18);
        layout18.setOnClickListener(clickListener);
        layout16 = view.findViewById(R.id.lLayout_16);
        layout16.setOnClickListener(clickListener);
        layout14 = view.findViewById(R.id.lLayout_14);
        layout14.setOnClickListener(clickListener);
        layout12 = view.findViewById(R.id.lLayout_12);
        layout12.setOnClickListener(clickListener);

        // For example, a first visit with nothing stored shows "no" checked, and Save would then
        // write "no".
        if (selectedValue == null || selectedValue.equals("")) {
            selectedValue = "no";
        }

        updateRadioButtons(selectedValue);
    }
}
