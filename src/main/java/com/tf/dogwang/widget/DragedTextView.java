package com.tf.dogwang.widget;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that follows the finger: the offset taken on ACTION_DOWN is kept while it moves.
 */
public class DragedTextView extends AppCompatTextView {
    private float mDx;
    private float mDy;

    public DragedTextView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates, because the view's own coordinates move with it.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDx = getX() - event.getRawX();
                mDy = getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() + mDx);
                setY(event.getRawY() + mDy);
                break;
            default:
                break;
        }
        return true;
    }
}
