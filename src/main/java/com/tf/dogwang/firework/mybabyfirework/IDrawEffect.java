package com.tf.dogwang.firework.mybabyfirework;

import android.graphics.Canvas;

interface IDrawEffect
{
	/**
	 * Notified when an effect has finished drawing.
	 */
	interface Callback
	{
		/**
		 * call when draw complete effect.
		 */
		void onCompleteEffect(float x, float y, float size);
	}

	/**
	 * Draws one frame; returning true makes GameView drop the effect.
	 */
	boolean drawEffect(Canvas canvas);

	void onDestroy();
}
