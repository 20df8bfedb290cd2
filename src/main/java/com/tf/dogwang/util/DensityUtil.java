/*
 * Converts a length in density-independent pixels to whole screen pixels, rounding to nearest.
 */
package com.tf.dogwang.util;

import android.content.Context;

/**
 * dp to px conversion.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
