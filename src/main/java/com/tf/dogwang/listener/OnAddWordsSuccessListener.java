package com.tf.dogwang.listener;

import com.tf.dogwang.widget.DragedTextView;

/**
 * Receives the text view built from the add-words dialog.
 */
public interface OnAddWordsSuccessListener {
    void addWordsSuccess(DragedTextView iv);
}
