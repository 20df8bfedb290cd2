package com.tf.dogwang.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the puzzle.
 */
public class Util {

    /**
     * Centred square crop with side min(width, height). The source is recycled when isRecycled is
     * set and the result is a different bitmap.
     */
    public static Bitmap ImageCrop(Bitmap bitmap, boolean isRecycled) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        Bitmap result = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
        if (isRecycled && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
