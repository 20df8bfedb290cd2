/*
 * Loads bitmaps from packed assets and from resources. Asset bitmaps are read past a header,
 * decoded as RGB_565 with the shared options set by init, and optionally rescaled. Resource
 * bitmaps are decoded with a power-of-two sample size and then scaled to the exact size requested.
 */
package com.tf.dogwang.firework.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetLoader
{
	private static Context context;
	final private static String tag = "AssetLoader";
	private static AssetManager assetManager;
	private static BitmapFactory.Options options;

	public static void init(Context context)
	{
		options = new BitmapFactory.Options();
		// RGB_565 stores each pixel in two bytes with no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		assetManager = context.getAssets();
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();

		// The first pass reads only the image bounds into options, so the sample size can be
		// chosen before any pixels are decoded.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

		return createScaleBitmap(bitmap, reqWidth, reqHeight);
	}

	private static Bitmap createScaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight)
	{
		Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);

		// createScaledBitmap can return the same bitmap when no scaling is needed, so the source
		// is recycled only when a new one was made.
		if(bitmap != scaleBitmap)
			bitmap.recycle();

		return scaleBitmap;
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Example: a 2000x1000 image requested at 200x100 gives halves of 1000 and 500. The
			// size grows to 2, 4 and 8, and stops when 500 / 8 = 62 is not above 100. So 8 is
			// used, and the decoded 250x125 bitmap is then scaled to 200x100.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static Bitmap loadBitmap(String name, int w, int h)
	{
		Bitmap bitmap = loadBitmap(name);

		if(bitmap.getWidth() != w || bitmap.getHeight() != h)
		{
			// Filtering is on here, unlike in the resource path, and the unscaled source is
			// recycled.
			Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, w, h, true);
			bitmap.recycle();
			return bitmap2;
		}
		else
			return bitmap;
	}

	public static Bitmap loadBitmap(String name)
	{
		try
		{
			ByteArrayInputStream inputStream = decode(name);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			return bitmap;
		}catch (IOException e)
		{
			e.printStackTrace();
		}

		// When reading throws, a blank 15x15 bitmap is returned.
		return Bitmap.createBitmap(15, 15, Bitmap.Config.RGB_565);
	}

	// Skips the 12-byte header of the asset and returns the rest as a stream
	private static ByteArrayInputStream decode(String name)
	{
		try
		{
			int length;
			InputStream inputStream = assetManager.open(name);
			length = inputStream.available() - 12;
			byte[] buffer = new byte[length];
			// The stream wraps the buffer array itself, so the bytes read into it below are what
			// the stream yields.
			ByteArrayInputStream stream = new ByteArrayInputStream(buffer);
			byte[] trash = new byte[12];

			inputStream.read(trash);
			inputStream.read(buffer);

			inputStream.close();
			return stream;
		}catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}
}
