/*
 * Plays a looping background track, a raw 16-bit mono PCM asset at 22050 Hz, on a worker thread
 * that feeds an AudioTrack in streaming mode. onStart creates at most one thread, and onStop
 * clears its run flag and joins it. The thread requests audio focus when it is created, and
 * onPause gives focus up. isMute starts true, so onResume plays nothing until onMute(false) is
 * called.
 */
package com.tf.dogwang.firework.utility;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.IOException;
import java.io.InputStream;

public class BGManager implements AudioManager.OnAudioFocusChangeListener
{
	final private static String tag = "BGManager";
	private int samplerate = 22050;
	private Context context;
	private int minBuffer;
	private SoundThread soundThread = null;
	private boolean isMute = true;
	private AudioManager audioManager;

	public BGManager(Context context)
	{
		this.context = context;

		// At 22050 Hz mono 16-bit, one second of sound is 44100 bytes. minBuffer is the smallest
		// buffer AudioTrack accepts for this format, and it also sets the size of each write.
		minBuffer = AudioTrack.getMinBufferSize(samplerate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void onAudioFocusChange(int focusChange)
	{
		// Gain restarts playback unless muted and loss stops it; other changes, such as ducking, are
		// ignored.
		switch (focusChange)
		{
			case AudioManager.AUDIOFOCUS_GAIN:
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				onResume();
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				onStop();
				break;
			default:
				//do Nothing
		}
	}

	public void onMute(boolean isMute)
	{
		this.isMute = isMute;
		if(!isMute)
			onStart();
		else
			onStop();
	}

	public void onPause()
	{
		audioManager.abandonAudioFocus(this);
		onStop();
	}

	public void onResume()
	{
		if(isMute)
			return;

		onStart();
	}

	public void onStart()
	{
		if(soundThread != null)
			return;

		soundThread = new SoundThread();
		soundThread.start();
	}

	public void onStop()
	{
		if(soundThread == null)
			return;

		boolean interrupted = false;
		// isRun is volatile, so the worker sees the cleared flag on its next loop check, and join
		// then waits for it to finish with the track.
		soundThread.isRun = false;
		try
		{
			soundThread.join();
			soundThread = null;
		}catch (InterruptedException e)
		{
			e.printStackTrace();
			interrupted = true;
		}
		// The interrupted join has not waited, so it is tried again.
		if(interrupted)
			onStop();
	}

	class SoundThread extends Thread
	{
		private AudioTrack audioTrack = null;
		private volatile boolean isRun = true;
		private byte[] buffer;

		public SoundThread()
		{
			audioManager.requestAudioFocus(BGManager.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

			try
			{
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, minBuffer,
						AudioTrack.MODE_STREAM);
			}catch (Exception e)
			{
				isRun = false;
			}

			buffer = new byte[minBuffer];
			// Zeroed bytes are silence, and they are written once before play starts.
			for(int i = 0; i < minBuffer; ++i)
				buffer[i] = 0;
		}

		@Override
		public void run()
		{
			InputStream inputStream;
			int readSize;

			while(isRun)
			{
				// Until the track is initialized, the outer loop keeps checking its state.
				if(audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
				{
					audioTrack.write(buffer, 0, minBuffer);
					audioTrack.play();

					inputStream = null;
					try
					{
						inputStream = context.getResources().getAssets().open("gamebgloop.pcm");
						// Marking the whole length lets reset return to the start of the file when
						// read reaches the end, which makes the track loop.
						inputStream.mark(inputStream.available());
					} catch (IOException e)
					{
						isRun = false;
					}

					while(isRun)
					{
						try
						{
							readSize = inputStream.read(buffer);

							if (readSize == -1)
								inputStream.reset();
							audioTrack.write(buffer, 0, readSize);
						} catch (Exception ex)
						{

						}
					}

					if(audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
					{
						audioTrack.stop();
						audioTrack.flush();
						audioTrack.release();
					}

					try
					{
						inputStream.close();
					} catch (Exception e)
					{
					}

					// Returning here ends the thread after one play session. The release after the
					// outer loop runs only when the loop exits without the track ever becoming
					// initialized.
					return;
				}// if end;
			}// while end;

			audioTrack.release();
		}

	}
}
