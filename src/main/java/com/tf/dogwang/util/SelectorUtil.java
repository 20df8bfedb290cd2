package com.tf.dogwang.util;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Builds state drawables for the colour pens.
 */
public class SelectorUtil {

    /**
     * Checked state shows checkedId, every other state normalId.
     */
    public static StateListDrawable newCbSelector(Context ctx, int normalId, int checkedId) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, ContextCompat.getDrawable(ctx, checkedId));
        drawable.addState(new int[]{}, ContextCompat.getDrawable(ctx, normalId));
        return drawable;
    }
}
