/*
 * Shows the search input screen, where a query can be typed or spoken. startSearch is the one
 * route to results: it rejects blank text, opens SearchResultActivity with the "det" value taken
 * from this fragment's arguments plus the typed text, and then clears the field. Voice input is
 * started with request code 1234 and handled in onActivityResult, which puts the best match into
 * the field and calls startSearch.
 */
package kr.or.altalix.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.or.altalix.R;
import kr.or.altalix.util.Util;
import kr.or.altalix.util.VoiceRecognition;

import org.json.JSONArray;

public class SearchInputFragment extends Fragment {

    private String tag = "SearchInputFragment";

    private VoiceRecognition voiceRecognition;

    private ImageView voiceButton = null;
    private EditText searchEdit = null;
    private ImageView searchButton = null;

    JSONArray resultList = null;
    /**
     * Taken from the "det" argument and passed unchanged to the results screen.
     */
    String typeDetail = "";

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.imgSearch) {
                startSearch();
            } else if(v.getId() == R.id.imgVoice) {
                startVoiceRecognition();
            }
        }
    };

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.search_input_view, container, false);
        return viewGroup;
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

        Bundle bundle = getArguments();
        // Arguments must be supplied when this fragment is created; "det" is forwarded as-is.
        typeDetail = bundle.getString("det");

        searchEdit = (EditText) view.findViewById(R.id.editSearch);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning true consumes it,
                // and every other action returns false so the default handling applies.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }

                return false;
            }
        });

        voiceButton = (ImageView) view.findViewById(R.id.imgVoice);
        voiceButton.setOnClickListener(buttonClickListener);

        searchButton = (ImageView) view.findViewById(R.id.imgSearch);
        searchButton.setOnClickListener(buttonClickListener);
    }

    private void startSearch() {
        // Because of trim, input made only of whitespace counts as empty: the alert is shown and
        // no activity starts.
        if(searchEdit.getText().toString().trim().equals("")) {
            Util.showAlertDialog(getContext(), getString(R.string.info), getString(R.string.search_no_word));
        } else {

            Intent intent = new Intent(getActivity(), SearchResultActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("det", typeDetail);
            // The text is sent untrimmed, so leading and trailing spaces reach the results screen.
            bundle.putString("content", searchEdit.getText().toString());

            intent.putExtras(bundle);
            startActivity(intent);

            // Cleared after launch, so the field is empty when the user comes back.
            searchEdit.setText("");
        }
    }

    private void startVoiceRecognition() {
        // A new VoiceRecognition is created on each tap, using this fragment's context.
        voiceRecognition = new VoiceRecognition(this.getContext());

        if (voiceRecognition.recognitionAvailable()) {
            Intent voiceRecognitionIntent = voiceRecognition.getVoiceRecognitionIntent(getString(R.string.voice_recode));
            // Request code 1234 must match the check in onActivityResult.
            startActivityForResult(voiceRecognitionIntent, 1234);
        } else {
            Toast.makeText(getContext(), "Voice recognition is not available.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to its own request finishing with RESULT_OK; a cancelled recognition changes
        // nothing.
        if(requestCode==1234 && resultCode==Activity.RESULT_OK) {
            ArrayList<String> matches = null;
            matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // RecognizerIntent.EXTRA_RESULTS is ordered from most to least likely, so index 0 is
            // the best guess.
            String searchWords = matches.get(0);
            searchEdit.setText(searchWords);

            // Going through startSearch puts spoken text under the same blank check as typed text.
            startSearch();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
