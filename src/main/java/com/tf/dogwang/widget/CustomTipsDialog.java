/*
 * Shows a borderless two-button tips dialog inflated from the tips layout and passes each button
 * press to an OnTipsListener. Each call to a static show method creates a new dialog and stores it
 * in one shared static field. DismissDialog and isProgressShowing act on that field, so they only
 * see the most recent dialog.
 */
package com.tf.dogwang.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tf.dogwang.R;
import com.tf.dogwang.listener.OnTipsListener;

public class CustomTipsDialog extends Dialog {
    /**
     * Holds only the latest dialog; a new show call overwrites it without closing the earlier one.
     */
    private static CustomTipsDialog dialog;

    public CustomTipsDialog(Context context) {
        super(context);
    }

    public static CustomTipsDialog show(Context context, boolean cancelable, final OnTipsListener onTipsListener) {
        dialog = new CustomTipsDialog(context);
        dialog.setCancelable(cancelable);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(context, R.layout.dialog_tips, null);
        dialog.setContentView(v);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Button left = (Button) v.findViewById(R.id.left_btn);
        Button right = (Button) v.findViewById(R.id.right_btn);

        // Both handlers only call the listener and neither closes the dialog, so closing it is
        // left to the listener, for example through DismissDialog.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTipsListener != null) {
                    onTipsListener.onTipsLeftBtnClicked();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTipsListener != null) {
                    onTipsListener.onTipsRightBtnClicked();
                }
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * This overload makes the dialog not cancelable, so the Back key cannot close it.
     */
    public static CustomTipsDialog show(Context context, final OnTipsListener onTipsListener) {
        return show(context, false, onTipsListener);
    }

    public static void DismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isProgressShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
}
