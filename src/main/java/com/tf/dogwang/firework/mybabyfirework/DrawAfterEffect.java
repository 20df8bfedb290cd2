/*
 * Draws a burst of glowing sprites that fly outward from one point and disappear on arrival. The
 * static init must run first: it fixes the burst radius and builds the white gradient sprite and
 * the additive paint that every instance shares. The constructor aims 60 sprites around a circle,
 * and each drawEffect call moves and draws them, drops those that have arrived, and returns true
 * once none remain.
 */
package com.tf.dogwang.firework.mybabyfirework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;

import com.tf.dogwang.firework.utility.GoogleServiceManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Draws the after effect: glowing circles spreading out from a point.
 */
public class DrawAfterEffect {
    /**
     * Burst radius in pixels, set by init; each instance multiplies it by its ratio.
     */
    static float defaultEffectSize;
    private static Paint drawPaint;
    private float currentEffectSize;
    private static Bitmap bmp;
    /**
     * Approximately 2π, used to turn degrees into radians.
     */
    static final float PI2 = 6.283186F;

    private ArrayList<Circle> circles;
    private ArrayList<Circle> removeCircles;

    public DrawAfterEffect(float x, float y, float ratio) {
        currentEffectSize = defaultEffectSize * ratio;
        circles = new ArrayList<Circle>();
        removeCircles = new ArrayList<Circle>();
        float angle = 0;
        // 60 circles at randomly spaced angles
        for (float i = 0; i < 60;) {
            // Each step adds 6 to 12 degrees, so the 60 angles span 360 to 720 degrees and may go
            // round the circle a second time. Sine drives x and cosine drives y, so 0 degrees
            // points straight down and 90 degrees puts the target at (x + size, y).
            angle += 6 + (float) Math.random() * 6;
            double rad = angle / 360 * PI2;
            float sin = (float) Math.sin(rad);
            float cos = (float) Math.cos(rad);
            try {
                circles.add(new Circle(x, y, x + sin * currentEffectSize, y + cos * currentEffectSize));
                // The counter advances only after a successful add; a failure reports the
                // exception and stops with fewer circles.
                i++;
            } catch (Exception e) {
                GoogleServiceManager.sendExcption(e);
                break;
            }
        }
    }

    public static void init(int defaultCircleSize, int effectSize) {
        defaultEffectSize = effectSize;
        float rectR = defaultCircleSize / 2f;
        bmp = Bitmap.createBitmap(defaultCircleSize, defaultCircleSize, Bitmap.Config.ARGB_4444);// create clean bitmap
        Paint p = new Paint();
        int c = 0xffffffff; //center color
        // Opaque white from the center out to 45% of the radius, then fading to transparent white
        // at the edge.
        p.setShader(new RadialGradient(rectR, rectR, rectR
                , new int[] { c, c, 0x00ffffff }
                , new float[] { 0.0f, 0.45f, 1.0f }
                , Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(bmp);
        canvas.drawCircle(rectR, rectR, rectR, p);// circle
        drawPaint = new Paint();
        // The additive blend is only set on Honeycomb and later; older versions draw with the
        // default mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
    }

    public boolean drawEffect(Canvas canvas) {
        boolean isReady = false;
        Iterator<Circle> iter = circles.iterator();
        while (iter.hasNext()) {
            Circle circle = iter.next();
            isReady = circle.render(canvas);
            if (isReady)
                removeCircles.add(circle);
        }
        // Finished circles are collected during the walk and removed afterwards, so the list is
        // not changed while it is iterated.
        while (removeCircles.size() != 0) {
            circles.remove(removeCircles.remove(0));
        }
        // True once every circle has reached its target.
        return circles.size() == 0;
    }

    class Circle {
        Matrix matrix;
        float dx;
        float dy;

        float acc;
        float[] matrixValues;

        public Circle(float cx, float cy, float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
            matrix = new Matrix();
            // Each frame covers 7% to 30% of the remaining distance: with acc 0.1, a 100 px gap
            // shrinks to 90, then 81, and falls under 1 px after about 44 frames.
            acc = 0.07f + (float) Math.random() * 0.23f;
            // A random scale from 0.5 to 1 shrinks each sprite.
            float c = 0.5f + (float) Math.random() * 0.5f;
            matrixValues = new float[] { c, 0, cx, 0, c, cy, 0, 0, 1 };
        }

        boolean render(Canvas canvas) {
            float xdiff = dx - matrixValues[2];
            float ydiff = dy - matrixValues[5];
            // Being within 1 px on both axes counts as arrival, and the circle is not drawn that
            // frame.
            if (Math.abs(xdiff) < 1 && Math.abs(ydiff) < 1)
                return true;
            matrixValues[2] += xdiff * acc;
            matrixValues[5] += ydiff * acc;
            // Half the frames skip drawing after the move, so the sprites flicker.
            if (Math.random() < 0.5)
                return false;
            matrix.setValues(matrixValues);
            try {
                canvas.drawBitmap(bmp, matrix, drawPaint);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public void onDestroy() {
        // An after-effect owns no bitmap: the sprite is shared by all of them and stays.
    }
}
