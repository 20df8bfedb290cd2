package com.tf.dogwang.listener;

/**
 * Button callbacks of the two-button tips and delete dialogs.
 */
public interface OnTipsListener {
    void onTipsLeftBtnClicked();

    void onTipsRightBtnClicked();
}
