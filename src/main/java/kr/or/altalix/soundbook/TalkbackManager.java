/*
 * Gives spoken feedback through TextToSpeech together with a tick sound and a short vibration, but
 * only while system accessibility is enabled. The constructor starts the speech engine, a handler
 * on the main looper and a FeedbackUtil with three sounds preloaded. speakText() plays the tick
 * and vibration at once, then posts the text to the handler to be spoken 250 ms later; a newer
 * call within that window replaces the pending text. The accessibility manager is looked up only
 * when the engine finishes initialising, so calls made before then are silently dropped.
 */
package kr.or.altalix.soundbook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import kr.or.altalix.R;

/**
 * Talkback 관련
 * 접근성 사용 여부 판단, 텍스트 읽기, 효과음과 진동 피드백
 */
public class TalkbackManager {
    private static final String TYPE_DELETE = "delete";
    private static final String KEY_DIAL = "dial";

    private static final int MSG_SPEAK = 1;

    // 음성 출력 전 지연 시간(밀리초)
    private static final long SPEAK_DELAY_MS = 250;

    private Context context;
    private TextToSpeech tts;
    private FeedbackUtil feedback;
    private AccessibilityManager accessibilityManager;
    private SpeakHandler speakHandler;

    private static final int SOUND_TICK = R.raw.tick;
    private static final int SOUND_KEYPRESS = R.raw.keypress;
    private static final int SOUND_DELETE = R.raw.delete;
    /**
     * Each pattern waits 0 ms and then vibrates for 30, 40 or 50 ms.
     */
    private static final long[] VIBRATE_TICK = {0, 30};
    private static final long[] VIBRATE_KEYPRESS = {0, 40};
    private static final long[] VIBRATE_DELETE = {0, 50};

    public TalkbackManager(Context context) {
        this.context = context;

        if (tts == null) {
            tts = new TextToSpeech(context, initListener);
        }
        speakHandler = new SpeakHandler(this.context.getMainLooper());
        feedback = new FeedbackUtil(this.context);
        feedback.load(SOUND_TICK);
        feedback.load(SOUND_DELETE);
        feedback.load(SOUND_KEYPRESS);
    }

    private class SpeakHandler extends Handler {
        public SpeakHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SPEAK) {
                Object obj = msg.obj;
                if (obj instanceof String) {
                    speakUnlessDial((String) obj, msg.arg1, msg.arg2);
                }
            }
        }
    }

    /**
     * Runs on the main looper when the delayed message arrives. The text "dial" is never spoken.
     */
    private void speakUnlessDial(String text, int queueMode, int speakDelay) {
        if (text.equals(KEY_DIAL)) {
            return;
        }
        speakHandler.removeMessages(MSG_SPEAK);
        speakNow(text, queueMode, speakDelay);
    }

    private void speakNow(String text, int queueMode, int speakDelay) {
        speakHandler.removeMessages(MSG_SPEAK);
        if(!TextUtils.isEmpty(text)) {
            // QUEUE_FLUSH, as passed by speakText(), cuts off any speech still playing.
            tts.speak(text, queueMode, null);
        }
    }

    /**
     * Removing pending messages before posting keeps at most one queued speech: calls at 0 and 100
     * ms leave only the second, which is spoken at 350 ms.
     */
    private void queueSpeech(String text, int queueMode, int speakDelay) {
        if (text.equals(KEY_DIAL)) {
            return;
        }

        speakHandler.removeMessages(MSG_SPEAK);
        Message msg = speakHandler.obtainMessage(MSG_SPEAK);

        msg.obj = text;
        msg.arg1 = queueMode;
        msg.arg2 = speakDelay;

        speakHandler.sendMessageDelayed(msg, SPEAK_DELAY_MS);
    }

    public boolean isAccessible() {
        if (accessibilityManager == null) {
            return false;
        }
        return accessibilityManager.isEnabled();
    }

    private final TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        }
    };

    /**
     * The engine and the sound pool are not rebuilt anywhere after this.
     */
    public void release() {
        if (tts != null) {
            tts.shutdown();
        }
        if (feedback != null) {
            feedback.release();
        }
    }

    public void speakText(String text) {
        if (feedback == null) {
            return;
        }
        if (!isAccessible()) {
            return;
        }

        feedback.playSound(SOUND_TICK);
        feedback.vibrate(VIBRATE_TICK);
        queueSpeech(text, TextToSpeech.QUEUE_FLUSH, 50);
    }

    public void speakText(int stringId) {
        if (feedback == null) {
            return;
        }
        if (!isAccessible()) {
            return;
        }

        feedback.playSound(SOUND_TICK);
        feedback.vibrate(VIBRATE_TICK);
        queueSpeech(context.getString(stringId), TextToSpeech.QUEUE_FLUSH, 50);
    }

}
