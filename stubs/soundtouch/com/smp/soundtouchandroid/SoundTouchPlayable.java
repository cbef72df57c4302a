// Stand-in for the SoundTouch Android library class, written for this project from its callers (SoundPlayer, BookPlayer).
// It reads the whole MP3 (file path or http URL) into memory, counts its frames with JLayer so the duration is known at
// once, and in run() decodes and plays it through an AudioTrack paced by its own clock, reporting progress and the track
// end to the listener on the main thread. It has no pitch-preserving time stretch: the tempo only makes the position and
// the AudioTrack's playback rate run faster (so the pitch rises), and pitchSemi is ignored.
package com.smp.soundtouchandroid;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class SoundTouchPlayable implements Runnable {

    public interface OnProgressChangedListener {
        void onProgressChanged(int track, double currentPercentage, long position);
        void onTrackEnd(int track);
    }

    private static final long STEP_MS = 40;           // pacing step of the player thread
    private static final long REPORT_NS = 200000000L; // progress report every 200 ms
    private static final long LEAD_US = 100000;       // audio is written up to 100 ms ahead of the position

    private final OnProgressChangedListener listener;
    private final int id;
    private final byte[] data;
    private final int sampleRate, channels, samplesPerFrame, frameCount;
    private final long durationUs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile float tempo;
    private volatile boolean paused = true, stopped = false;
    private long positionUs = 0; // this and the flags below are guarded by this
    private boolean seekPending, flushPending, endReported;

    public SoundTouchPlayable(OnProgressChangedListener listener, String fileName, int id, float tempo, float pitchSemi)
            throws IOException {
        this.listener = listener;
        this.id = id; // pitchSemi is ignored
        this.tempo = tempo > 0 ? tempo : 1f;
        data = load(fileName);
        Bitstream bs = new Bitstream(new ByteArrayInputStream(data));
        int frames = 0, rate = 0, ch = 0, spf = 0;
        try {
            Header h;
            while ((h = bs.readFrame()) != null) {
                if (frames++ == 0) {
                    rate = h.frequency();
                    ch = h.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
                    spf = h.layer() == 1 ? 384 : (h.layer() == 3 && h.version() != Header.MPEG1) ? 576 : 1152;
                }
                bs.closeFrame();
            }
        } catch (Exception ignored) { } // junk after the last frame ends the scan
        if (frames == 0 || rate <= 0) throw new IOException("no MP3 frames in " + fileName);
        sampleRate = rate;
        channels = ch;
        samplesPerFrame = spf;
        frameCount = frames;
        durationUs = frameUs(frames);
    }

    /** Reads the file on a helper thread: the app prepares on its main thread, where Android forbids network use. */
    private static byte[] load(final String fileName) throws IOException {
        final Object[] result = new Object[1];
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in;
                    if (fileName.matches("(?i)https?://.*")) {
                        HttpURLConnection con = (HttpURLConnection) new URL(fileName).openConnection();
                        con.setConnectTimeout(15000); con.setReadTimeout(15000);
                        in = con.getInputStream();
                    } else {
                        in = new FileInputStream(fileName);
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[65536];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                    result[0] = out.toByteArray();
                } catch (Exception e) {
                    result[0] = e instanceof IOException ? e : new IOException(e);
                }
            }
        });
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
        if (result[0] instanceof IOException) throw (IOException) result[0];
        return (byte[]) result[0];
    }

    private long frameUs(int frame) { return frame * (long) samplesPerFrame * 1000000L / sampleRate; }

    public long getDuration() { return durationUs; }

    public synchronized long getPlayedDuration() { return positionUs; }

    public void play() { paused = false; }

    public void pause() { paused = true; }

    public void stop() { stopped = true; paused = true; } // the thread then releases the AudioTrack and ends

    public synchronized void seekTo(long timeInUs, boolean shouldFlush) {
        positionUs = Math.max(0, Math.min(durationUs, timeInUs));
        seekPending = true;
        flushPending |= shouldFlush;
        if (positionUs < durationUs) endReported = false;
    }

    public void setTempo(float tempo) { if (tempo > 0) this.tempo = tempo; }

    @Override
    public void run() {
        AudioTrack track = openTrack();
        Bitstream bs = null; // positioned at nextFrame
        Decoder decoder = null;
        int nextFrame = 0; // next frame to decode and write
        float trackTempo = 1f; // tempo the track's playback rate is set for
        boolean trackPlaying = false;
        byte[] pcm = new byte[0];
        long lastNs = System.nanoTime(), lastReportNs = 0;
        try {
            while (!stopped) {
                long now = System.nanoTime(), pos;
                boolean hold, seek, flush, end;
                synchronized (this) {
                    hold = paused;
                    if (!hold) positionUs = Math.min(durationUs, positionUs + (long) ((now - lastNs) / 1000 * tempo));
                    pos = positionUs;
                    seek = seekPending;
                    flush = flushPending;
                    seekPending = flushPending = false;
                    end = !hold && pos >= durationUs && !endReported;
                    if (end) endReported = true;
                }
                lastNs = now;
                if (track != null) try {
                    if (hold == trackPlaying) {
                        if (hold) track.pause(); else track.play();
                        trackPlaying = !hold;
                    }
                    if (flush) { // flush works only on a paused track
                        track.pause();
                        track.flush();
                        if (trackPlaying) track.play();
                    }
                    if (trackTempo != tempo) {
                        trackTempo = tempo;
                        // SoundTouch changes tempo by time-stretching, so the pitch stays the
                        // same. This stub only resamples, so the pitch rises with the tempo. The
                        // audio rate is also capped at twice the sample rate, while the reported
                        // position still advances at the full tempo.
                        track.setPlaybackRate(Math.round(sampleRate * Math.min(2f, trackTempo)));
                    }
                } catch (RuntimeException e) { // a failing audio device leaves playback silent but still paced
                    e.printStackTrace();
                    track.release();
                    track = null;
                }
                if (seek || bs == null) { // (re)open the stream at the frame that holds the position
                    bs = new Bitstream(new ByteArrayInputStream(data));
                    decoder = new Decoder();
                    nextFrame = (int) Math.min(frameCount, pos * sampleRate / (samplesPerFrame * 1000000L));
                    Header h;
                    for (int i = 0; i < nextFrame && (h = bs.readFrame()) != null; i++) {
                        try { // the frames just before the target refill the decoder's bit reservoir; output dropped
                            if (i >= nextFrame - 8) decoder.decodeFrame(h, bs);
                        } catch (Exception ignored) { }
                        bs.closeFrame();
                    }
                }
                while (!hold && nextFrame < frameCount && frameUs(nextFrame) <= pos + LEAD_US) {
                    try {
                        Header h = bs.readFrame();
                        if (h == null) break;
                        SampleBuffer out = (SampleBuffer) decoder.decodeFrame(h, bs);
                        short[] s = out.getBuffer();
                        int n = out.getBufferLength();
                        if (pcm.length < n * 2) pcm = new byte[n * 2];
                        for (int i = 0; i < n; i++) {
                            pcm[2 * i] = (byte) s[i];
                            pcm[2 * i + 1] = (byte) (s[i] >> 8);
                        }
                        if (track != null) track.write(pcm, 0, n * 2);
                    } catch (Exception ignored) { } // a frame that fails to decode is skipped
                    bs.closeFrame();
                    nextFrame++;
                }
                if (end || (!hold && pos < durationUs && now - lastReportNs >= REPORT_NS)) {
                    lastReportNs = now;
                    post(pos, false);
                }
                if (end) post(pos, true);
                Thread.sleep(STEP_MS);
            }
        } catch (InterruptedException e) { // interrupted after stop()
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stopped = true;
            if (track != null) track.release();
        }
    }

    /** A stream-mode AudioTrack for the MP3's rate and channels, or null if the device has none (playback then stays silent). */
    private AudioTrack openTrack() {
        try {
            int config = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int min = AudioTrack.getMinBufferSize(sampleRate, config, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, config, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(min, samplesPerFrame * channels * 2 * 4), AudioTrack.MODE_STREAM);
            if (track.getState() == AudioTrack.STATE_INITIALIZED) return track;
            track.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Delivers a progress report or the track end on the main thread, unless the player was stopped meanwhile. */
    private void post(final long pos, final boolean end) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stopped) return;
                if (end) listener.onTrackEnd(id);
                else listener.onProgressChanged(id, 100.0 * pos / durationUs, pos);
            }
        });
    }
}
