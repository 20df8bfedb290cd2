/*
 * Runs the full-screen firework screen: it hosts a GameView, keeps the window immersive and awake,
 * and offers two image buttons that toggle music and vibration. Both toggles are saved as booleans
 * in the app's private SharedPreferences, named after the package, and each tap reads the saved
 * value back, so the saved value, not a field, decides the next state. GameView reports its events
 * through the VibeCallback method onVibe, which vibrates only while the in-memory isVibe flag is
 * set. Lifecycle calls are passed on to GameView and BGManager, and Back returns to the main
 * screen.
 */
package com.tf.dogwang.firework.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cc.common.help.HelperManager;
import com.tf.dogwang.ColorApplication;
import com.tf.dogwang.MainActivity;
import com.tf.dogwang.R;
import com.tf.dogwang.firework.mybabyfirework.GameView;

public class FireWorkActivity extends Activity implements GameView.VibeCallback {
	private static final String tag = "FireWorkActivity";

	private ImageView btnMusic;
	private ImageView btnVibe;
	private GameView gameView;
	private BGManager bgManager;
	private Vibrator vibe;
	private SharedPreferences preferences;
	protected ActivityManager manager;
	
	/**
	 * Immersive sticky flags, applied to the decor view on KitKat and later both at creation and
	 * whenever the window regains focus.
	 */
	final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
			View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
			View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	/**
	 * Mirrors the saved "vibe" preference; it stays false if the Vibrator setup in onCreate throws
	 * before chengeVibe runs, which keeps onVibe silent.
	 */
	private boolean isVibe = false; 
	public void exit(){
		this.finish();
	}
	public long getPreferences(String id, long defaultValue) {
		try {
			return preferences.getLong(id, defaultValue);
		} catch (Exception e) {

			e.printStackTrace();
			// On a read error this returns 0, not defaultValue.
			return 0;
		}

	}
	public boolean getPreferences(String id, boolean defaultValue) {
		try {
			return preferences.getBoolean(id, defaultValue);
		} catch (Exception e) {

			e.printStackTrace();
			// Same rule as the long version: false on error, whatever defaultValue is.
			return false;
		}

	}
	@Override
	public void onBackPressed() {
		// Closes this screen and opens MainActivity with a fade, rather than just returning to the
		// previous activity.
		this.finish();
		Intent intent =new Intent(this,MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	};
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firework);
		
		AssetLoader.init(this);
		gameView = (GameView) findViewById(R.id.gameView);
		gameView.setVibeCallback(this);
		// Preferences must exist before chengeVibe and chengeMusic below, because both write
		// through setPreferences.
		preferences = getSharedPreferences(this.getPackageName(),
				MODE_PRIVATE);
		manager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// bgManager must be created before chengeMusic, which calls bgManager.onMute.
		bgManager = new BGManager(this);
		try {
			FireWorkActivity.this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
			FireWorkActivity.this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕常亮
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				FireWorkActivity.this.getWindow().getDecorView()
						.setSystemUiVisibility(flags); // 隐藏虚拟按键
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		btnVibe = (ImageView) findViewById(R.id.btnVibe);
		try {			
			vibe = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
			// Gives a 50 ms buzz at start; if this throws, the catch hides the vibe button and
			// isVibe stays false.
			vibe.vibrate(50);
			isVibe = getPreferences("vibe", true);
			chengeVibe(isVibe);
			btnVibe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean vibeB = getPreferences("vibe", true);
					// Toggles from the saved value: a saved true makes the new state false, and
					// the reverse.
					chengeVibe(!vibeB);
				}
			});
		} catch (Exception e) {
			// Hides the button and sets its layout width to 0 so it takes no room.
			btnVibe.setVisibility(View.INVISIBLE);
			LayoutParams layoutParams = btnVibe.getLayoutParams();
			layoutParams.width = 0;
		}
		
		btnMusic = (ImageView) findViewById(R.id.btnMute);
		// Defaults to true, meaning music on, when "mute" has never been saved.
		chengeMusic(this.getPreferences("mute", true));
		btnMusic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean mute = getPreferences("mute", true);
				chengeMusic(!mute);
			}
		});
		long nowtime = System.currentTimeMillis();
		HelperManager.getInstance(this)
				.showCp(
						this,
						ColorApplication.getInstance().checkCpTime(
								nowtime), false);
	}

	@Override
	protected void onDestroy() {
		gameView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// GameView and BGManager pause before the activity's own onPause, and on resume they start
		// after it.
		gameView.onPause();
		bgManager.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.onResume();
		bgManager.onResume();
	}

	@Override
	public void onVibe() {
		if(isVibe){
			vibe.vibrate(50);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		try {
			// Reapplies the flags each time the window regains focus; a loss of focus is ignored.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) { // 隐藏虚拟按键
				this.getWindow().getDecorView().setSystemUiVisibility(flags);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setPreferences(String id, long value) {
		try {

			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(id, value);
			editor.commit();

		} catch (Exception e) {

			e.printStackTrace();

		}
	}
	public void setPreferences(String id, boolean value) {
		try {

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(id, value);
			editor.commit();
		} catch (Exception e) {

			e.printStackTrace();

		}
	}
	
	/**
	 * Despite its key, a saved "mute" of true selects the song-on image, and BGManager.onMute gets
	 * the inverse: b true passes false.
	 */
	private void chengeMusic(boolean b) {
		if (btnMusic == null)
			return;
		if (b) {
			btnMusic.setImageResource(R.drawable.img_btn_song_on);
			setPreferences("mute", true);
		} else
		{
			btnMusic.setImageResource(R.drawable.img_btn_song);
			setPreferences("mute", false);
		}
		bgManager.onMute(!b);
	}
	/**
	 * Sets the image, the saved "vibe" flag and isVibe together, so onVibe follows the last
	 * toggle.
	 */
	private void chengeVibe(boolean b) {
		if (btnVibe == null)
			return;
		if (b) {
			btnVibe.setImageResource(R.drawable.btn_vibe_on);
			setPreferences("vibe", true);
			isVibe = true;
		} else{
			btnVibe.setImageResource(R.drawable.btn_vibe);
			setPreferences("vibe", false);
			isVibe = false;
		}		
	}
	
	
}
