package com.tf.dogwang.firework.utility;

import android.graphics.Color;

public class ColorMaker
{
	// Scales each channel by the factor, capped at 255
	public static int scale(int color, float brightness)
	{
		// The result is always opaque; the input alpha is dropped. With 1.5, a channel of 100
		// becomes 150 and 200 becomes 255.
		return Color.rgb(	Math.round(Math.min(Color.red(color) * brightness, 255)),
							Math.round(Math.min(Color.green(color) * brightness, 255)),
							Math.round(Math.min(Color.blue(color) * brightness, 255)));
	}

	// Adds the amount to each channel, capped at 255
	public static int lighten(int color, int amount)
	{
		// The result is always opaque; for example 250 + 20 gives 255.
		return Color.rgb(	Math.min(Color.red(color) + amount, 255),
				Math.min(Color.green(color) + amount, 255),
				Math.min(Color.blue(color) + amount, 255));
	}
}
