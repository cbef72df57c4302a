/*
 * Plays an MP3 from a fixed network address through Android's MediaExtractor and MediaCodec,
 * writing the decoded PCM into a streaming AudioTrack at a chosen speed. The Play button starts
 * decodeLoop on a new thread, while the speed, Pause and Stop buttons only set volatile flags that
 * the loop reads on each pass. Speed is applied as the track's playback rate, the source sample
 * rate times speed, so pitch moves with tempo. When the loop ends, releaseResources frees the
 * extractor, codec and track, and isForceStop is set.
 */
package kr.or.altalix.activity;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.IOException;
import java.nio.ByteBuffer;

import kr.or.altalix.R;

public class PlayerActivity2 extends Activity 
{
    /**
     * Multiplier on baserate; written by the UI thread and read by the decode thread, hence
     * volatile.
     */
    volatile float speed = 1.0f;
    /**
     * Set in decodeLoop to the rate the track was built with; every speed is scaled from it.
     */
    int baserate = 44100;
    Button btnspd05;
    Button btnspd10;
    Button btnspd15;
    Button btnspd20;
    Button btnPlay;
    Button btnPause;
    Button btnStop;
    String mMediaPath;
    
    private MediaExtractor  mExtractor          = null;
    private MediaCodec      mMediaCodec         = null;
    private AudioTrack      mAudioTrack         = null;
 
    private int             mInputBufIndex      = 0;
 
    /**
     * Set by Stop, by onPause and when the loop ends; the loop condition checks it before each
     * pass.
     */
    volatile boolean isForceStop         = false;
    volatile boolean isPause             = false;
    
    
    /**
     * Marks a new speed as waiting; the loop applies it once and clears the flag.
     */
    volatile boolean changeSpd = false;
    Thread playThread;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        
        btnspd05 = (Button) findViewById(R.id.button1);
        btnspd10 = (Button) findViewById(R.id.button2);
        btnspd15 = (Button) findViewById(R.id.button3);
        btnspd20 = (Button) findViewById(R.id.button4);
        btnPlay  = (Button) findViewById(R.id.button5);
        btnPause = (Button) findViewById(R.id.button6);
        btnStop  = (Button) findViewById(R.id.button7);
        
        mMediaPath  = "http://203.0.113.10/VOD/CDE14877/CDBOOK01.mp3";
        
        btnspd05.setOnClickListener(new View.OnClickListener() {
		    
			@Override
		    public void onClick(View v) {
		        changeSpd = true;
		        // Example: with a 44100 Hz source, 0.5 gives a playback rate of 22050.
		        speed = 0.5f;
		    }
		});
        btnspd10.setOnClickListener(new View.OnClickListener() {
		    
			@Override
		    public void onClick(View v) {
		        changeSpd = true;
		        speed = 1.0f;
		    }
		});
        btnspd15.setOnClickListener(new View.OnClickListener() {
		    
			@Override
		    public void onClick(View v) {
		        changeSpd = true;
		        speed = 1.5f;
		    }
		}); 
        btnspd20.setOnClickListener(new View.OnClickListener() {
		    
			@Override
		    public void onClick(View v) {
		        changeSpd = true;
		        speed = 2.0f;
		    }
		});
        
        
        btnPlay.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                try 
                {
                    play();
                } 
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        });
        
        btnPause.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
			    // Each tap flips the flag, so the same button pauses and resumes.
			    if (isPause == false) 
			    {
			        isPause = true;
			    } 
			    else 
			    {
			        isPause = false;
			    }
			}
		});
        
        btnStop.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				isForceStop = true;
			}
		});
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
 
        // Ends the running loop at its next condition check; dropping the reference lets a later
        // play() start a fresh thread.
        isForceStop = true;
        if (playThread != null)
        {
            playThread = null;
        }
    }
    
    /**
     * While a decode thread runs a call does nothing; otherwise it starts a new decode thread and
     * sets isForceStop to false again.
     */
    public void play() throws IOException 
    {
        if (playThread != null && playThread.isAlive()) return;
        isForceStop     = false;
 
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                decodeLoop();
            }
        });
        playThread.start();
    }
    
    private void decodeLoop()
    {
        int     retryCount      = 0;
        
        // If the source can't be opened, the thread ends here before any codec or track is built.
        mExtractor = new MediaExtractor();
 
        try 
		{
			mExtractor.setDataSource(mMediaPath);
		} 
        catch (Exception e) 
		{
			return;
		}
    	// Track 0 is taken as the audio track; its format gives the MIME type for the decoder and
    	// the sample rate for the track.
    	MediaFormat format = mExtractor.getTrackFormat(0);
    	
    	String mime = format.getString(MediaFormat.KEY_MIME);
 
    	try {
            mMediaCodec = MediaCodec.createDecoderByType(mime);
            mMediaCodec.configure(format, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaCodec.start();
        // Older buffer-array API: dequeued indices point into these arrays, and the output array
        // is fetched again on INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] codecInputBuffers = mMediaCodec.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = mMediaCodec.getOutputBuffers();
        
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        
        int bufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack( AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
        
        // The track was built at the source sample rate, so baserate equals it; e.g. 44100 times
        // 1.5 gives 66150.
        baserate = mAudioTrack.getPlaybackRate();
        mAudioTrack.setPlaybackRate((int)(baserate * speed));
        
        mAudioTrack.play();
 
        // A track must be selected before readSampleData returns its samples.
        mExtractor.selectTrack(0);
        
        MediaCodec.BufferInfo   info    = new MediaCodec.BufferInfo();
        // Each dequeue waits at most 10 ms.
        final long                kTimeOutUs  = 10000;
        // retryCount rises once per input attempt and resets only when output carries data, so 50
        // input passes without decoded data end the loop.
        final int                 kMaxTryCount = 50;
        boolean inputEOS = false;
        boolean outputEOS = false;
        
        // stops once the decoder has put out the end of the stream
        while(!outputEOS && retryCount < kMaxTryCount&& isForceStop == false)
        {
            if(!inputEOS)
            {
            	// Speed and pause are acted on only while input remains; once end of stream is
            	// queued, the loop drains output and ignores both.
            	if (changeSpd) 
            	{
            		mAudioTrack.setPlaybackRate((int)(baserate * speed));
            		changeSpd = !changeSpd;
				}
            	
            	// While paused, the loop goes straight back to its condition without dequeuing, so
            	// nothing is written and retryCount stays as it is.
            	if (isPause) {
            		 continue;
				}
            	
                ++retryCount;//retry count to read
                mInputBufIndex = mMediaCodec.dequeueInputBuffer(kTimeOutUs);

                if(mInputBufIndex>=0)
                {
                    ByteBuffer dstBuf = codecInputBuffers[mInputBufIndex];
                    int sampleSize = mExtractor.readSampleData(dstBuf, 0);

                    long presentationTimeUs = 0;

                    // A negative size means no samples remain; an empty buffer flagged end of
                    // stream is queued so the codec can put out its last data.
                    if(sampleSize < 0)
                    {
                    	sampleSize = 0;
                        inputEOS = true;
                        
                    }
                    else
                    {
                        presentationTimeUs = mExtractor.getSampleTime();
                    }
                    
                    mMediaCodec.queueInputBuffer(mInputBufIndex, 0, sampleSize, presentationTimeUs, (inputEOS==true)?MediaCodec.BUFFER_FLAG_END_OF_STREAM:0);

                    if(!inputEOS)
                    {
                        // Advances only while data remains, keeping the extractor on the next
                        // sample for the next free input buffer.
                        mExtractor.advance();
                    }
                }
            }
            
            int outputBufIndex = mMediaCodec.dequeueOutputBuffer(info, kTimeOutUs);
            
            if (outputBufIndex >= 0) 
            {
                // Only buffers with data reset the retry budget; an empty end-of-stream buffer
                // doesn't.
                if (info.size > 0) 
                {
                    retryCount = 0;
                }
                outputEOS = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                ByteBuffer buf = codecOutputBuffers[outputBufIndex];

                // Copies info.size bytes into a fresh array; clear resets the buffer before it
                // goes back to the codec.
                byte pcm[] = new byte[info.size];
                buf.get(pcm);
                buf.clear();
 
                if(pcm.length > 0)
                {
                	// In stream mode this write blocks until the track has room, so playback at
                	// the set rate paces decoding.
                	mAudioTrack.write(pcm, 0, pcm.length);
                }
 
                // false because there is no surface; the buffer simply returns to the codec.
                mMediaCodec.releaseOutputBuffer(outputBufIndex, false);
                
            } 
            else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
            {
                codecOutputBuffers = mMediaCodec.getOutputBuffers();
            }
            else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
            {
            	mMediaCodec.getOutputFormat();
            }
        }
        
        // Reached on every way out of the loop: end of stream, retries spent or a forced stop.
        releaseResources(true);
        isForceStop = true;
    }
    
    //release Extractor, mediacodec, audiotrack
    private void releaseResources(Boolean release)
    {
        if(mExtractor != null)
        {
            mExtractor.release();
            mExtractor = null;
        }
 
        if(mMediaCodec != null && release == true)
        {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
 
        if(mAudioTrack != null)
        {
            // flush discards PCM still queued in the track before it is released.
            mAudioTrack.flush();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
}
