/*
 * Callback that receives finger-down events from CustomPhotoViewAttacher, together with the
 * touched view.
 */
package com.tf.dogwang.widget;

import android.view.MotionEvent;
import android.view.View;

public interface CustomPhotoViewAttacherImp {
    void touchEvent(View view, MotionEvent event);
}
