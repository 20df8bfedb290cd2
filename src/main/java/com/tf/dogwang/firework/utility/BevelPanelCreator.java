/*
 * Builds a one-pixel-wide bitmap with a vertical gradient: white at the top row, the light colour
 * by 5% of the height, the shadow colour from 95%, and black at the bottom. For a height of 100,
 * the light-to-shadow band spans roughly rows 5 to 95.
 */
package com.tf.dogwang.firework.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class BevelPanelCreator
{
	static public Bitmap getHorizontalBitmapDrawable(int height, int panelColor)
	{
		// With a single colour, the middle band is flat.
		return getHorizontalBitmapDrawable(height, panelColor, panelColor);
	}

	static public Bitmap getHorizontalBitmapDrawable(int height, int lightColor, int shadowColor)
	{
		Bitmap bitmap = Bitmap.createBitmap(1, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		LinearGradient gradient = new LinearGradient( 0.0f, 0.0f, 0.0f, height,
				new int[]
						{
								Color.WHITE,
								lightColor, // light
								shadowColor, // shadow
								Color.BLACK, // black
						},
				new float[]
						{
								0f, 0.05f, 0.95f, 1f
						},
				Shader.TileMode.CLAMP);

		Paint paint = new Paint();
		paint.setShader(gradient);
		canvas.drawPaint(paint);

		return bitmap;
	}
}
