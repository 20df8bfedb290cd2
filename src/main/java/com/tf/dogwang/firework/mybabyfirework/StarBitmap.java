/*
 * Keeps six star bitmaps, decoded from drawables star0 to star5, in a static array for random
 * picks; init must run before any getter.
 */
package com.tf.dogwang.firework.mybabyfirework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class StarBitmap
{
	private static Bitmap[] bitmaps;

	public static Bitmap getBitmap()
	{
		// Math.random is below 1, so the index always falls between 0 and 5.
		return bitmaps[(int)((bitmaps.length) * Math.random())];
	}

	public static Bitmap getBitmap(int index)
	{
		return bitmaps[index];
	}

	public static int getStarNum()
	{
		return (int)((bitmaps.length) * Math.random());
	}

	public static int getStarWidth()
	{
		return bitmaps[0].getWidth();
	}

	public static void init(Context context)
	{
		bitmaps = new Bitmap[6];

		for (int i = 0; i < 6; i++)
		{
			int draw = context.getResources().getIdentifier("star"+i, "drawable", context.getPackageName());

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A sample size of 2 decodes each star at half its width and half its height.
			opt.inSampleSize =  2;

			bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), draw, opt);
		}
	}
}
