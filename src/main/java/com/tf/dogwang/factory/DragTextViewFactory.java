package com.tf.dogwang.factory;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.tf.dogwang.widget.DragedTextView;

/**
 * Builds the draggable text views of the editor. The size fields are the add-words choices in sp.
 */
public class DragTextViewFactory {
    private static DragTextViewFactory instance;
    public int HugeSize = 40;
    public int BigTextSize = 30;
    public int MiddleTextSize = 20;
    public int SmallTextSize = 14;

    public static DragTextViewFactory getInstance() {
        if (instance == null) {
            instance = new DragTextViewFactory();
        }
        return instance;
    }

    /**
     * sizePx is in pixels. The view wraps its text, so a parent does not stretch it.
     */
    public DragedTextView createUserWordTextView(Context context, String text, int color, int sizePx) {
        DragedTextView textView = new DragedTextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
