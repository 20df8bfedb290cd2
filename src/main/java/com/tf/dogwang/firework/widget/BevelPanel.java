/*
 * A RelativeLayout subclass for XML layouts; its init hook, called from both constructors, is
 * empty, so it behaves exactly like RelativeLayout.
 */
package com.tf.dogwang.firework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BevelPanel extends RelativeLayout {

    public BevelPanel( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init();
    }

    public BevelPanel( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        init();
    }
 
    private void init() {
 
    }
}
