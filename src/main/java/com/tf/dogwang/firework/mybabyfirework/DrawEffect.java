/*
 * Draws a large burst: a few hundred colored sprites fly from a start point to points on a
 * projected sphere, growing or shrinking with their depth, and the effect ends when all have
 * arrived. The static init must run before any constructor because it sets the sprite size, the
 * shared white sprite and the additive paint. Each instance builds its own three tinted sprites.
 * drawEffect moves every circle one step per call, fires the shared callback a few times as the
 * burst thins out, and frees its sprites when done.
 */
package com.tf.dogwang.firework.mybabyfirework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
 * class for big effect
 * 용오름.
 */
public class DrawEffect implements IDrawEffect {

	private static Bitmap bmp;
	static int coloroffset;

	/**
	 * Sprite width and height in pixels until init replaces it.
	 */
	static float defaultCircleSize = 10;//임의값.
        private static float currentCircleRSize;
	static final float PI2 = 2.0f * (float) Math.PI;
	private static Paint drawPaint;

	private float startX;
	private float startY;
	private float size;

	private static Callback callback;
	private ArrayList<Circle> circles;
	private ArrayList<Circle> removeCircles;

	int count = 0;
	int delay = 10;

	public DrawObj drawObj;
    static final int maxbmps = 4; // number of color asset
    private Bitmap[] bmps;

    public DrawEffect(float cx, float cy, float size, DrawObj drawObj) {
        this.startX = cx;
        this.startY = cy;
        this.size = size;

        // A random fully saturated hue with zero alpha, so getCircle can add an opaque alpha on
        // top.
        int c = Color.HSVToColor(0, new float[]{(float) Math.random() * 360, 1, 1});

        bmps = new Bitmap[maxbmps];
        // Slot 0 is the shared white sprite; slots 1 to 3 belong to this instance.
        bmps[0] = bmp;
        bmps[1] = getCircle(c);

        for (int i = 2; i < maxbmps; i++) {
            int r = Color.red(c);
            int g = Color.green(c);
            int b = Color.blue(c);

            // Each pass brightens every channel by 85, capped at 255: a red of (255, 0, 0) becomes
            // (255, 85, 85) and then (255, 170, 170).
            r = getColorToLight(r);
            g = getColorToLight(g);
            b = getColorToLight(b);

            // Alpha stays 0 for the same reason as with the first hue.
            c = Color.argb(0, r, g, b);
            bmps[i] = getCircle(c);
        }

        this.drawObj = drawObj;
        circles = new ArrayList<Circle>();
        removeCircles = new ArrayList<Circle>();
        // Latitude rows from 0 to 180 degrees and longitude columns from 0 to 360 degrees, each
        // stepping 8 to 16 degrees at random, give roughly 15 by 30, or about 450 circles. Targets
        // are x = cx + sin(j) * size and y = cy + sin(i) * cos(j) * size.
        for (float i = 0; i < 180; i += 8 + 8 * Math.random()) {
            double rad = i / 360 * PI2;
            for (float j = 0; j < 360; j += 8 + 8 * Math.random()) {
                double rad2 = j / 360 * PI2;
                float sin = (float) Math.sin(rad2);
                float cos = (float) Math.cos(rad2);
                float sin2 = (float) Math.sin(rad);
                float depth = (float) Math.cos(rad2) * (float) Math.cos(rad);
                // The final scale is 0.4 + depth, with negative values halved. Back-facing circles
                // end at 0.4 to 0.9 and front ones at up to 1.4.
                if (depth < 0) {
                    depth *= -0.5f;
                }
                try {
                    circles.add(new Circle(cx, cy, cx + sin * size, cy + sin2 * cos * size, 0.4f + depth));
                } catch (Exception e) {
                    GoogleServiceManager.sendExcption(e);
                    // A failed add reports the exception and keeps only the circles made so far.
                    return;
                }
            }
        }
    }

    /**
     * paint circle in bitmap and return it
     * @param c color at the border of the circle; the center is its opaque form
     * @return new bitmap holding the circle
     */
    public static Bitmap getCircle(int c) {
        int size = (int) defaultCircleSize;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444); //clean bitmap
        Paint p = new Paint();
        // Adding 0xff000000 sets full alpha only because every caller passes a color whose alpha
        // byte is 0.
        int c1 = 0xff000000 + c; //center color
        int c2 = c1; //border color
        // Opaque color from the center to 45% of the radius, then fading to the transparent form
        // of the same color at the edge.
        p.setShader(new RadialGradient(currentCircleRSize, currentCircleRSize, currentCircleRSize, new int[]{
                c1, c2, c}, new float[]{0.0f, 0.45f, 1.0f}, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(currentCircleRSize, currentCircleRSize, currentCircleRSize, p);//paint circle in bitmap
        return bitmap;
    }

    public static void init(int size, Callback callback) {
        defaultCircleSize = size;
        DrawEffect.callback = callback;
        // Half the sprite size, so the disc is centered and touches the bitmap edges.
        currentCircleRSize = defaultCircleSize / 2f;
        // Added to each color channel when the lighter tints are built.
        coloroffset = 85;
        bmp = getCircle(0xffffff);
        drawPaint = new Paint();
        // The additive blend is only set on Honeycomb and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
    }

    @Override
    public boolean drawEffect(Canvas canvas) {
        Iterator<Circle> iter = circles.iterator();
        while (iter.hasNext()) {
            Circle circle = iter.next();
            boolean isReady = circle.render(canvas);
            if (isReady)
                removeCircles.add(circle);
        }
        while (removeCircles.size() != 0) {
            circles.remove(removeCircles.remove(0));
            // Callbacks start only after the burst has thinned to fewer than 150 circles.
            if (circles.size() < 150) {
                // Every tenth removal fires the callback at the next of up to six points, at 0, 60
                // ... 300 degrees on a ring of radius size around the start. Sine gives x and
                // cosine gives y, so the first point is (startX, startY + size). delay only counts
                // down while count is under 360.
                if (count < 360 && --delay == 0) {
                    double rad = count / 360f * PI2;
                    float sin = (float) Math.sin(rad);
                    float cos = (float) Math.cos(rad);
                    callback.onCompleteEffect(startX + size * sin, startY + size * cos, 1);
                    count = count + 60;
                    delay = 10;
                }
            }
        }
        if (circles.size() == 0) {
            // Marks the owning object ready and recycles this instance's three tinted sprites,
            // leaving the shared white one at slot 0.
            drawObj.isReady = true;
            for (int i = 1; i < maxbmps; i++) {
                bmps[i].recycle();
            }
            return true;
        }
        return false;
    }

    class Circle {

        Matrix matrix;
        float dx;
        float dy;
        float dz;
        float acc;
        float[] matrixValues;

        public Circle(float cx, float cy, float dx, float dy, float dz) {
            this.dx = dx;
            this.dy = dy;
            this.dz = dz;
            matrix = new Matrix();
            // Each frame covers 6% to 14% of the remaining gap, in position and in scale.
            acc = 0.06f + (float) Math.random() * 0.08F;

            matrixValues = new float[]{1, 0, cx, 0, 1, cy, 0, 0, 1};
        }

        boolean render(Canvas canvas) {
            float xdiff = dx - matrixValues[2];
            float ydiff = dy - matrixValues[5];
            if (Math.abs(xdiff) < 1 && Math.abs(ydiff) < 1)
                return true;
            matrixValues[2] += xdiff * acc;
            matrixValues[5] += ydiff * acc;
            // Scale eases from 1 toward dz at the same rate, and the two matrix scale entries stay
            // equal.
            matrixValues[0] = matrixValues[4] += (dz - matrixValues[4]) * acc;
            matrix.setValues(matrixValues);
            try {
                // A random pick of the four sprites on every frame makes each circle flicker
                // between white and the tints.
                canvas.drawBitmap(bmps[(int) (Math.random() * maxbmps)], matrix, drawPaint);
            } catch (Exception e) {
            }

            return false;
        }
    }

    /**
     * Example: 200 + 85 = 285, which is clamped to 255.
     */
    public int getColorToLight(int value) {
        value += coloroffset;
        if (value > 255)
            value = 255;
        return value;
    }

    @Override
    public void onDestroy() {
        // Skips the shared sprite at index 0 and sprites already recycled when drawEffect finished.
        for (int i = 1; i < maxbmps; i++) {
            if (!bmps[i].isRecycled()) {
                bmps[i].recycle();
            }
        }
    }
}
