/*
 * Plays one file at a time through a SoundTouchPlayable that runs on its own thread, with an
 * adjustable tempo, and forwards the player's progress and end callbacks to one OnSoundPlayer
 * listener. The player's times are divided by 1,000,000 to give whole seconds, and seconds are
 * multiplied by the same factor to seek. The call order is prepare(path), which builds the player,
 * starts its thread and reports the duration, then play(), which applies the stored rate and marks
 * playing. prepare() refuses a new path while playing is true, so stop() or release() must come
 * first.
 */
package kr.or.altalix.soundbook;

import android.content.Context;

import com.smp.soundtouchandroid.SoundTouchPlayable;

import java.io.IOException;

public class SoundPlayer implements SoundTouchPlayable.OnProgressChangedListener {

    private final String tag = "SoundManager";

    private static SoundPlayer instance = null;

    private Context context;
    private boolean playing;
    private boolean paused;
    private float rate;
    private SoundTouchPlayable player;
    private Thread playerThread = null;

    private OnSoundPlayer listener;

    private SoundPlayer(Context context) {
        this.context = context;
        playing = false;
        paused = false;
    }

    /**
     * Only the first call creates the player; later calls return the same one and ignore their
     * context.
     */
    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    public int getPlayPosition(){
        if(player == null) return 0;
        return (int)(player.getPlayedDuration()/(1000*1000));
    }

    /**
     * Needs a prepared player.
     */
    public long getTime() {
        return player.getDuration()/(1000*1000);
    }

    public boolean isPause() {
        return paused;
    }

    public boolean isPlay() {
        return playing;
    }

    @Override
    public void onProgressChanged(int track, double currentPercentage, long position) {

        try {
            if (listener != null) {
                if (player == null) return;
                long duration = player.getDuration()/(1000*1000);
                long playTime = player.getPlayedDuration()/(1000*1000);
                // Clamps the reported position: with a 300 s track and 301 s played, the listener
                // gets (300, 300).
                if (duration <= playTime) {
                    listener.onPlayInfo(duration, duration);
                } else {
                    listener.onPlayInfo(duration, playTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves playing true, so prepare() still refuses a new path until stop() or release().
     */
    @Override
    public void onTrackEnd(int trackId) {
        if (listener != null) {
            listener.onPlayEnd();
        }
    }

    /**
     * playing stays true while paused, so setRate() still applies at once and setPlayPosition()
     * still seeks.
     */
    public void pause() {
        try {
            if(player != null) {
                player.pause();
            }
            paused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        try {
            // Throws if prepare never succeeded; the catch then clears both flags.
            // The stored rate applies here too: a setRate() before play() is not lost.
            player.setTempo(rate);
            player.play();

            paused = false;
            playing = true;

            startPlayTime();
        } catch (Exception e) {
            e.printStackTrace();

            paused = false;
            playing = false;
        }
    }

    public boolean prepare(String path) {
        try {
            if (path != null && !playing) {
                if (player != null) {
                    player.stop();
                }

                if (playerThread != null) {
                    playerThread.interrupt();
                }

                // Resets the tempo for each new track, so a rate set before prepare() is replaced
                // by 1.0.
                rate = 1.0f;
                player = new SoundTouchPlayable(this, path, 0, rate, 0);

                playerThread = new Thread(player);
                playerThread.start();

                if(listener!=null){
                    long duration = player.getDuration()/(1000*1000);
                    listener.onPrepare(duration);
                }

                return true;
            }
        } catch (IOException ie) {

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Drops both the player and its thread, so getPlayPosition() returns 0 and the next prepare()
     * builds everything anew.
     */
    public void release(){
        playing = false;
        paused = false;
        if(player!=null){
            player.stop();
            player = null;
        }
        if(playerThread!=null)
        {
            playerThread.interrupt();
            playerThread = null;
        }
    }

    public void setOnSoundPlayer(OnSoundPlayer listener) {
        this.listener = listener;
    }

    public void setPlayPosition(int p){
        if(!playing) return;
        if(player == null) return;
        if(p < 0 ) return;
        try {
            // p is in seconds, and a p at or past the end seeks to the full duration. The long
            // cast comes first so the product does not overflow int: 3,000 s gives 3,000,000,000,
            // above the int limit of 2,147,483,647.
            if(p >= (player.getDuration()/(1000*1000))){
                player.seekTo(player.getDuration(),false);
            }else {
                player.seekTo((long)p*1000*1000,false);
            }
        }catch (Exception e){
        }

    }

    /**
     * The rate is always stored. It takes effect now only while playing, and otherwise at the next
     * play().
     */
    public void setRate(float rate) {
        this.rate = rate;
        if (player != null && playing) {
            player.setTempo(rate);
        }
    }

    public void startPlayTime() {
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    public void stop() {
        try {
            if(player != null) {
                player.stop();
            }
            if(playing) {
                playing = false;
                paused = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnSoundPlayer {
        void onPlayEnd();
        void onPlayInfo(long total, long current);
        void onPlayStart();
        void onPrepare(long total);
    }

}
