/*
 * Gives the firework screen a set of ad and analytics entry points, each with an empty body, so
 * every call here returns at once and has no effect. The nested listeners and runnables only route
 * to other members of this class: LoadRewardRunnable calls startLoadReward, and both reward click
 * listeners call showReward, and those two methods are empty as well. The constructor takes the
 * activity but keeps no reference to it.
 */
package com.tf.dogwang.firework.utility;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.TimerTask;

public class GoogleServiceManager {

	class DialogCancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	class DialogOkListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	class EmptyRunnable implements Runnable {
		@Override
		public void run() {
		}
	}

	class IdleRunnable implements Runnable {
		@Override
		public void run() {
		}
	}

	/**
	 * Runs startLoadReward, whose body is empty.
	 */
	class LoadRewardRunnable implements Runnable {
		@Override
		public void run() {
			startLoadReward();
		}
	}

	
    class TaskRunnable implements Runnable {
		public void run() {
		}
	}

	/**
	 * Both reward listeners behave the same way: a click calls showReward.
	 */
	class RewardButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showReward();
		}
	}
	
	class RewardClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showReward();
		}
	}

	/**
	 * The TimerTask and its inner runnable have empty run methods, so scheduling them has no
	 * visible effect.
	 */
	class RewardTimerTask extends TimerTask {
		@Override
		public void run() {
		}

		class RewardTimerRunnable implements Runnable {
			@Override
			public void run() {
			}
		}
	}

	public GoogleServiceManager(FireWorkActivity activity
									) {}
	
	/**
	 * Static, so it can be called without an instance; the bundle is ignored.
	 */
	public static void sendEvent(final String key, Bundle value) {}
	
	public static void sendExcption(Exception e) {}

	private void createAdView() {}
	
	public void setBtnReward(Button button, ImageButton imageButton) {}
	
	private void changeRewardBtn(boolean enabled) {}

	public void onAdClosed() {}

	public void onAdFailedToLoad(int error) {}

	public void onAdLeftApplication() {}

	public void onAdLoaded() {}

	public void onAdOpened() {}

	public void onDestroy() {}

	public void onPause() {}
	
	public void onResume() {}
	
	private void renderReward(long reward) {}
	
	public void onRewardedVideoAdClosed() {}

	public void onRewardedVideoAdFailedToLoad(int error) {}

	public void onRewardedVideoAdLeftApplication() {}

	public void onRewardedVideoAdLoaded() {}

	public void onRewardedVideoAdOpened() {}

	public void onRewardedVideoCompleted() {}

	public void onRewardedVideoStarted() {}

	public void showInterstitial() {}
	
	public void showReward() {}

	public void startLoadAd() {}

	public void startLoadInterstitial() {}

	public void startLoadReward() {}
}
