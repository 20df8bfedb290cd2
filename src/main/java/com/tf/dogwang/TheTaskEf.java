package com.tf.dogwang;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Flood fill in the background: replaces the 4-connected region of targetColor around node in the
 * given bitmap with replacementColor, then shows that same bitmap in the view. Nothing is filled
 * when the two colours are equal or node lies outside the bitmap.
 */
public class TheTaskEf extends AsyncTask<Void, Void, Void> {
    private Bitmap bmap;
    private Point node;
    private int targetColor;
    private int replacementColor;
    private ImageView view;

    public TheTaskEf(Bitmap bmap, Point node, int targetColor, int replacementColor, ImageView view) {
        this.bmap = bmap;
        this.node = node;
        this.targetColor = targetColor;
        this.replacementColor = replacementColor;
        this.view = view;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int w = bmap.getWidth();
        int h = bmap.getHeight();
        if (targetColor == replacementColor || node.x < 0 || node.y < 0 || node.x >= w || node.y >= h) {
            return null;
        }
        int[] pixels = new int[w * h];
        bmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int start = node.y * w + node.x;
        if (pixels[start] != targetColor) {
            return null;
        }
        // Each pixel is recoloured when pushed, so it is pushed at most once and w * h slots are
        // enough.
        int[] stack = new int[w * h];
        int top = 0;
        pixels[start] = replacementColor;
        stack[top++] = start;
        while (top > 0) {
            int p = stack[--top];
            int x = p % w;
            if (x > 0 && pixels[p - 1] == targetColor) {
                pixels[p - 1] = replacementColor;
                stack[top++] = p - 1;
            }
            if (x < w - 1 && pixels[p + 1] == targetColor) {
                pixels[p + 1] = replacementColor;
                stack[top++] = p + 1;
            }
            if (p >= w && pixels[p - w] == targetColor) {
                pixels[p - w] = replacementColor;
                stack[top++] = p - w;
            }
            if (p + w < pixels.length && pixels[p + w] == targetColor) {
                pixels[p + w] = replacementColor;
                stack[top++] = p + w;
            }
        }
        bmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        view.setImageBitmap(bmap);
    }
}
