/*
 * Hosts the game view and the background music, forwarding pause, resume and destroy to them and
 * storing the mute choice.
 */
package com.tf.dogwang.firework.mybabyfirework;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tf.dogwang.firework.utility.BGManager;
import com.tf.dogwang.firework.utility.FireWorkActivity;

public class MainActivity extends FireWorkActivity
{
	final static private String tag = "MainActivity";
	private GameView gameView;
	private LinearLayout loadingLayout;
	private BGManager bgManager;

	private boolean isMute;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause()
	{
		// Both are paused before super.onPause and resumed after super.onResume, so they run only
		// while the activity is in the foreground.
		gameView.onPause();
		bgManager.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		gameView.onResume();
		bgManager.onResume();
	}

	@Override
	protected void onDestroy()
	{
		gameView.onDestroy();
		super.onDestroy();
	}

	class EmptyRunnable implements Runnable
	{
		@Override
		public void run()
		{
		}
	}

	/**
	 * Not calling super means the back key does nothing and does not finish the activity.
	 */
	@Override
	public void onBackPressed()
	{
	}

	class HideLoadingClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			loadingLayout.setVisibility(View.GONE);
		}
	}

	class MuteToggleListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// A checked toggle means sound is on, so the stored "mute" flag and the music both get
			// the inverse.
			setPreferences("mute", !isChecked);
			isMute = !isChecked;
			bgManager.onMute(isMute);
		}
	}
}
