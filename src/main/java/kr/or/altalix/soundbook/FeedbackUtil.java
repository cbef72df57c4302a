package kr.or.altalix.soundbook;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.TreeMap;

/**
 * SoundPool과 Vibrator를 사용하여
 * 효과음과 진동을 재생하는 유틸리티 클래스.
 */
public class FeedbackUtil {

    private final Context context;
    private final SoundPool soundPool;
    private final Vibrator vibrator;
    private final TreeMap<Integer, Integer> soundIds;

    private boolean vibrationEnabled = true;
    private boolean soundEnabled = true;

    /**
     * 생성자
     *
     * @param context 애플리케이션 컨텍스트
     */
    public FeedbackUtil(Context context) {
        this.context = context;
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(4);
        // The pool plays at most four streams at once on the music stream; the builder above is
        // configured but not used to create it.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 1);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        soundIds = new TreeMap<>();
    }

    /**
     * 사운드를 미리 로딩한다.
     *
     * @return soundId
     */
    public Integer load(int soundResId) {
        // Loading is asynchronous; a sound played before its load finishes may stay silent.
        Integer soundId = soundPool.load(context, soundResId, 1);
        // Keyed by resource id, so loading the same resource again replaces the stored pool id.
        soundIds.put(soundResId, soundId);
        return soundId;
    }

    /**
     * 사운드를 재생한다.
     *
     * @param soundResId 사운드 리소스 식별자
     */
    public void playSound(int soundResId) {
        if (!soundEnabled) {
            return;
        }
        Integer soundId = soundIds.get(soundResId);
        if (soundId == null) {
            // A sound not loaded beforehand is loaded on first use, so that first play can be
            // silent.
            soundId = load(soundResId);
        }
        // Equal left and right volume at full level, priority 1, no loop, normal playback rate.
        soundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    /**
     * SoundPool을 해제한다.
     */
    public void release() {
        soundPool.release();
    }

    /**
     * 사운드를 재생할 수 있는지 설정한다.
     *
     * @param enabled 사운드 사용 여부
     */
    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
    }

    /**
     * 진동을 사용할 수 있는지 설정한다.
     *
     * @param enabled 진동 사용 여부
     */
    public void setVibrationEnabled(boolean enabled) {
        this.vibrationEnabled = enabled;
    }

    /**
     * 진동한다.
     *
     * @param milliseconds 진동할 시간(밀리초)
     */
    public void vibrate(long milliseconds) {
        if (!vibrationEnabled) {
            return;
        }
        vibrator.vibrate(milliseconds);
    }

    /**
     * 안드로이드 용 진동 패턴을 실행한다.
     * <p/>
     * 인수는 교대로 쉬는 시간(밀리 초)과 진동하는 시간(밀리 초) 값을 나타낸다.
     * Demo : vibrator.vibrate(new long[] { 0, 200, 100, 500, 100, 200 }, -1);
     * 처음에 0 밀리초 동안 쉬고 200 밀리초 동안 진동하고 100 밀리초 동안 쉬고 500 밀리초 동안 진동하고 100 밀리초 동안 쉬고 200 밀리초 동안 진동
     *
     * @param pattern long 배열 형식으로 전달할 패턴.
     */
    public void vibrate(long[] pattern) {
        if (!vibrationEnabled) {
            return;
        }
        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(pattern, -1);
    }

}
