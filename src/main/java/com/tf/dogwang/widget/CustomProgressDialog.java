/*
 * Shows a borderless loading dialog with a message and an animated indicator. The dialog and
 * indicator are kept in static fields so that any caller can close them later. Each show builds a
 * new dialog and replaces the stored one. The shorter overloads default to not cancelable and to
 * no cancel listener. DismissDialog closes the stored dialog and stops its indicator.
 */
package com.tf.dogwang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tf.dogwang.R;
import com.wang.avi.AVLoadingIndicatorView;

public class CustomProgressDialog extends Dialog {
    private static CustomProgressDialog dialog;
    private static AVLoadingIndicatorView mAvLoadingIndicatorView;


    public CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog show(Context context, CharSequence title,
                                            CharSequence message, boolean cancelable,
                                            DialogInterface.OnCancelListener listener) {
        dialog = new CustomProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(context, R.layout.progress_dialog, null);
        dialog.setContentView(v);

        // Zero is a transparent color, so the window shows no default background behind the
        // layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        TextView tv = (TextView) v.findViewById(R.id.progress_text);
        tv.setText(message);
        mAvLoadingIndicatorView = (AVLoadingIndicatorView) v.findViewById(R.id.loading_view);
        // The indicator is started before the dialog appears, and DismissDialog stops it again.
        mAvLoadingIndicatorView.show();
        dialog.show();
        // When null is passed, as the shorter overloads do, the dialog has no cancel callback.
        dialog.setOnCancelListener(listener);
        return dialog;
    }

    public static CustomProgressDialog show(Context context, CharSequence title,
                                            CharSequence message) {
        return show(context, title, message, false);
    }

    public static CustomProgressDialog show(Context context, CharSequence title,
                                            CharSequence message, boolean cancelable) {
        return show(context, title, message, cancelable, null);
    }

    public static void DismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Hides the indicator even when the dialog is no longer showing, for example after the
        // user has cancelled it.
        if (mAvLoadingIndicatorView != null) {
            mAvLoadingIndicatorView.hide();
        }
    }

    public static boolean isProgressShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
}
