package com.tf.dogwang.listener;

/**
 * Receives the chosen border drawable and its insets in px.
 */
public interface OnChangeBorderListener {
    void changeBorder(int resorce, int edgeTop, int edgeBottom, int edgeLeft, int edgeRight);
}
