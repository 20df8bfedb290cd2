/*
 * Feeds every touch the RecyclerView offers to its item-touch listeners into one GestureDetector;
 * the detector's tap and long-press callbacks find the child under the touch point and pass it to
 * the listener with its adapter position.
 */
package com.tf.dogwang.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView into the adapter position of the child under the
 * finger. It only watches the touches and never consumes them.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Coordinates are relative to the RecyclerView, as findChildViewUnder expects; a
                // touch between or beyond children finds none and reports nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // The position can be RecyclerView.NO_POSITION when the child is no longer
                    // bound, for example while its removal animates.
                    listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
                // Returning true here has no effect on the touch stream, which
                // onInterceptTouchEvent still leaves to the RecyclerView.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    listener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // False keeps scrolling and the children's own touch handling working; a true here would
        // send the rest of the gesture to the empty onTouchEvent.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
