/*
 * Builds a free-form speech recognition intent with a prompt, for the caller to start and read
 * results from, and checks whether any installed activity can handle such an intent.
 */
package kr.or.altalix.util;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

/**
 * 음성인식 (단말의 음성인식 화면 호출)
 */
public class VoiceRecognition {
    private Context context;

    public VoiceRecognition(Context context) {
        this.context = context;
    }

    // 음성인식을 처리할 앱이 있는지
    public boolean recognitionAvailable() {
        // With an empty list, starting the intent would throw ActivityNotFoundException, so
        // callers should check this first.
        return !context.getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
    }

    public Intent getVoiceRecognitionIntent(String prompt) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        return intent;
    }
}
