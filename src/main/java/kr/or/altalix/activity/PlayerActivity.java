/*
 * Streams an MP3 from a fixed network address, decodes it frame by frame with the JLayer decoder
 * on a background thread, and writes the 16-bit PCM into a streaming AudioTrack set up for 44.1
 * kHz stereo. After each frame, the seek bar is set from the track's playback head position
 * through a runnable posted to the bar. Three layout taps change the track's playback rate.
 * onDestroy flushes, stops and releases the track.
 */
package kr.or.altalix.activity;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.InputStream;
import java.net.URL;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import kr.or.altalix.R;

public class PlayerActivity extends Activity implements SeekBar.OnSeekBarChangeListener
{
	private String TAG = "PlayerActivity";
	
	private SeekBar 				mSeekBar;
	private AudioTrack 				mAudioTrack;
	private Decoder 				mDecoder;
	private int 					mWriteResult  = 0;
	
	Handler 					mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		
		init();
		
		// Minimum buffer for 44.1 kHz 16-bit stereo; the track gets exactly this size, so in
		// stream mode each write blocks once the buffer is full, which paces the decode thread to
		// playback.
		int bufSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
		
		mDecoder  	= new Decoder();

		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					// Runs on the worker thread because opening the connection and reading frames
					// block on the network; any exception here goes to the catch below and ends
					// decoding.
					InputStream 	is	= new URL("http://203.0.113.10/VOD/CDE14877/CDBOOK01.mp3").openConnection().getInputStream();
					Bitstream 		bitstream 	  = new Bitstream(is);
					
					mSeekBar.setMax(21474836);
					
					// Counts down from Integer.MAX_VALUE, so the loop in practice ends only when
					// readFrame returns null at end of stream, the activity is destroyed or an
					// exception leaves it.
					for (int count = Integer.MAX_VALUE; count-- > 0;) 
					{
						Header frame = bitstream.readFrame();
						
						if (frame == null || isDestroyed()) break;
						
						// The decoder result is cast to SampleBuffer, whose short buffer holds the
						// frame's PCM and is written whole to the track; closeFrame then finishes
						// the frame before the next readFrame.
						SampleBuffer output = (SampleBuffer) mDecoder.decodeFrame(frame, bitstream);
						
						short[] pcm = output.getBuffer();
						
						mWriteResult = mAudioTrack.write(pcm, 0, pcm.length);
						bitstream.closeFrame();
						

						// The bar is changed by posting, so the update runs on the main thread;
						// the head position counts frames played since play(), not bytes.
						mSeekBar.post(new Runnable() {
						      @Override 
						      public void run() {

							   mSeekBar.setProgress(mAudioTrack.getPlaybackHeadPosition());
						      }
						    });
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}).start();

		// play() is called right after the worker starts, so the track plays whatever the loop has
		// written as it arrives.
		mAudioTrack.play();
		
		((LinearLayout)findViewById(R.id.lLayoutPre30s)).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// 88200 is twice the track's 44100 Hz rate, so this tap plays at double speed with
				// raised pitch; the next tap sets 44100, the normal rate, and the Play tap sets
				// 64400.
				mAudioTrack.setPlaybackRate(88200);
			}
		});
		((LinearLayout)findViewById(R.id.lLayoutFoward30s)).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mAudioTrack.setPlaybackRate(44100);
			}
		});
		((LinearLayout)findViewById(R.id.lLayoutPlay)).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mAudioTrack.setPlaybackRate(64400);
			}
		});
	}
	
	private void init()
	{
		mSeekBar 	= (SeekBar)findViewById(R.id.seekBar);
		mSeekBar.setOnSeekBarChangeListener(this);
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// isDestroyed() becomes true for this activity, so the decode loop leaves at its next
		// frame check; flush drops queued audio before the track is stopped and released.
		mSeekBar.setProgress(0);
		
		mAudioTrack.flush();
		mAudioTrack.stop();
		mAudioTrack.release();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
