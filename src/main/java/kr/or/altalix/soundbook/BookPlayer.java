/*
 * Plays one audio file at a time through a single shared MediaPlayer and reports progress to one
 * OnSoundPlayer listener. A caller gets the instance, sets the listener, calls prepare(path) and
 * then play(). Calls to pause(), stop() and release() suspend or end playback. Progress runs on a
 * main-looper Handler: a start message schedules a tick a second later, and each tick reports
 * whole-second progress and schedules the next while playing is true. The playing flag is set by
 * prepare() rather than play(), and prepare() refuses a new path until stop() or release() clears
 * it.
 */
package kr.or.altalix.soundbook;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.smp.soundtouchandroid.SoundTouchPlayable;

public class BookPlayer implements SoundTouchPlayable.OnProgressChangedListener{


    private final String tag = "SoundManager";

    private static BookPlayer instance = null;

    private Context context;
    private boolean playing;
    private boolean paused;
    private MediaPlayer mediaPlayer;

    private OnSoundPlayer listener;

    /**
     * Message codes for the progress handler. MSG_TICK repeats itself once a second, while
     * MSG_STOP_TICK and MSG_END cancel any pending tick.
     */
    private final int MSG_START_TICK = 1;
    private final int MSG_TICK = 2;
    private final int MSG_STOP_TICK = 3;
    private final int MSG_END = 4;

    private boolean isPlaying() {
        return playing;
    }

    /**
     * Both values are whole seconds, so a position within the last second of a track reaches the
     * duration and is reported as the end, once: playing is cleared, which ends the ticks.
     */
    private void reportProgress() {
        if (listener != null) {
            long duration = (long) mediaPlayer.getDuration() / 1000;
            long playTime = (long) mediaPlayer.getCurrentPosition() / 1000;
            if (duration <= playTime) {
                playing = false;
                listener.onPlayEnd();
            } else {
                listener.onPlayInfo(duration, playTime);
            }
        }
    }

    /**
     * Bound to the main looper, so every listener callback sent from here arrives on the main
     * thread, whichever thread posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case MSG_START_TICK:
                    // The first report comes one second after start, not at once.
                    sendEmptyMessageDelayed(MSG_TICK, 1000);
                    break;
                case MSG_TICK:
                    // A tick that finds playing cleared, by stop(), release() or a reported end,
                    // neither reports nor reschedules, which ends the loop.
                    if (isPlaying()) {
                        reportProgress();
                        sendEmptyMessageDelayed(MSG_TICK, 1000);
                    }
                    break;
                case MSG_STOP_TICK:
                    removeMessages(MSG_TICK);
                    break;

                case MSG_END:
                    if (listener != null) {
                        // Stop Tick
                        removeMessages(MSG_TICK);
                        listener.onPlayEnd();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private BookPlayer(Context context) {
        this.context = context;
        playing = false;
        paused = false;
    }

    /**
     * Only the first call creates the player; later calls return it and their context is ignored.
     */
    public static BookPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new BookPlayer(context);
        }
        return instance;
    }

    /**
     * Whole seconds, truncated: 59,999 ms reads as 59. Returns zero before any prepare or after
     * release().
     */
    public int getPlayPosition(){
        if(mediaPlayer == null) return 0;
        return mediaPlayer.getCurrentPosition()/1000;
    }

    public boolean isPause() {
        return paused;
    }

    public boolean isPlay() {

        return playing;
    }

    @Override
    public void onProgressChanged(int track, double currentPercentage, long position) {

    }

    @Override
    public void onTrackEnd(int trackId) {

    }

    public void pause() {
        try {
            if(mediaPlayer != null) {
                mediaPlayer.pause();
            }
            // Ticks are cancelled only while a track is marked playing; paused is set regardless.
            // Resuming goes through play(), which starts a fresh tick loop.
            if(playing) {
                handler.sendEmptyMessage(MSG_STOP_TICK);
            }
            paused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        try {
            paused = false;

            if(mediaPlayer != null) {
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    // A stopped MediaPlayer does not restart without a new prepare, so the track
                    // is prepared again and starts from its beginning.
                    mediaPlayer.prepare();
                }

                // A paused player is not playing, so it skips the restart above and resumes from
                // where it paused.
                mediaPlayer.start();
            }
            startPlayTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean prepare(String path) {
        try {
            if (path != null && !playing) {
                playing = true;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    // The old player is stopped and released here, and the listener is told the
                    // previous track ended.
                    handler.sendEmptyMessage(MSG_END);
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(path);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if(listener!=null){
                            long duration = (long) mp.getDuration()/1000;
                            listener.onPrepare(duration);
                        }
                    }
                });
                return true;
            }
        } catch (Exception e) {
            playing = false; // a track that cannot be opened leaves nothing prepared
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Unlike stop(), nothing is sent to the listener; the next tick sees playing false and stops.
     */
    public void release(){
        if(mediaPlayer!=null) mediaPlayer.release();
        mediaPlayer = null;
        playing = false;
    }

    public void setOnSoundPlayer(OnSoundPlayer listener) {
        this.listener = listener;
    }

    /**
     * p is in seconds. With a 125,000 ms track, p = 60 seeks to 60,000 ms, while p = 130 is at or
     * past the 125 s end, so the player seeks to its own current second, dropping the sub-second
     * part.
     */
    public void setPlayPosition(int p){
        if(!playing) return;
        if(p < 0 ) return;
        // playing is true only while a prepared track is set, so mediaPlayer is not null here.
        if(p >= mediaPlayer.getDuration()/1000){
            p = mediaPlayer.getCurrentPosition()/1000;
            mediaPlayer.seekTo(p*1000);
        }else mediaPlayer.seekTo(p*1000);
    }

    public void setRate(float rate) {
    }

    public void startPlayTime() {
        if (listener != null) {
            listener.onPlayStart();
        }
        handler.sendEmptyMessage(MSG_START_TICK);
    }

    public void stop() {
        try {
            if(mediaPlayer != null) {
                mediaPlayer.stop();
            }
            // MSG_END is sent only when a track was marked playing, so a second stop() does not
            // report the end again. The handler also removes pending ticks.
            if(playing) {
                playing = false;
                paused = false;

                handler.sendEmptyMessage(MSG_END);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnSoundPlayer {
        public void onPlayEnd();
        public void onPlayInfo(long total, long current);
        public void onPlayStart();
        public void onPrepare(long total);
    }

}
