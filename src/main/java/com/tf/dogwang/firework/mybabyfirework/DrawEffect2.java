/*
 * Draws a large burst: a few hundred colored sprites fly from a start point onto a flattened ring
 * tilted by a random slope, each sized by its depth, and the effect ends when all have arrived.
 * The static init must run before any constructor to set the sprite size, the shared white sprite
 * and the additive paint. Each instance builds three tinted sprites. drawEffect steps every circle
 * once per call, fires the shared callback across the ring as the burst thins out, and frees its
 * sprites when done.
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
 * 물보라
 */
public class DrawEffect2 implements IDrawEffect {

	private static Bitmap bmp;
	static int coloroffset;

	static float defaultCircleSize;
    private static float currentCircleRSize;
	static final float PI2 = 2.0f * (float) Math.PI;
	static final float PI_2 = (float) Math.PI / 2;
	private static Paint drawPaint;

	private float offset;// tilt: each circle's y is shifted by offset times its x distance from the start

	private float startX;
	private float startY;
	private float size;

	private static Callback callback;
	private ArrayList<Circle> circles;
	private ArrayList<Circle> removeCircles;

	/**
	 * Angle in degrees for the next callback point; it starts at 30 and stops before 180.
	 */
	int count = 30;
	int delay = 10;

	public DrawObj drawObj;
    static final int maxbmps = 4; // number of color asset
	private Bitmap[] bmps;

	public DrawEffect2(float cx, float cy, float size, DrawObj drawObj) {
		this.startX = cx;
		this.startY = cy;
		this.size = size;

		// A random fully saturated hue with zero alpha; getCircle supplies the opaque alpha.
		int c = Color.HSVToColor(0, new float[] { (float) Math.random() * 360, 1, 1 });

		bmps = new Bitmap[maxbmps];
		bmps[0] = bmp;
		bmps[1] = getCircle(c);

		for (int i = 2; i < maxbmps; i++) {
			int r = Color.red(c);
			int g = Color.green(c);
			int b = Color.blue(c);

			// Each pass brightens every channel by 85, up to 255, so slots 2 and 3 hold lighter
			// tints of slot 1.
			r = getColorToLight(r);
			g = getColorToLight(g);
			b = getColorToLight(b);

			c = Color.argb(0, r, g, b);

			bmps[i] = getCircle(c);
		}
		this.drawObj = drawObj;
		circles = new ArrayList<Circle>();
		removeCircles = new ArrayList<Circle>();
		// A random slope between -1 and 1, shared by the circle targets and the callback points.
		offset = (float) Math.random() * 2 - 1;
        // Latitude and longitude steps of 10 to 20 degrees give roughly 12 by 24, or about 290
        // circles, so drawEffect reaches its 150-circle threshold after about half have arrived.
        for (float i = 0; i < 180; i += 10 + 10 * Math.random()) {
			double rad = i / 360 * PI2;
            for (float j = 0; j < 360; j += 10 + 10 * Math.random()) {
				double rad2 = j / 360 * PI2;
				float dx = (float) Math.sin(rad2) * size;
				float cos = (float) Math.cos(rad2);
				float sin = (float) Math.sin(rad);
				float x = cx + dx;
				// A half-height ring, sheared vertically by offset times the horizontal distance:
				// with offset 0.5, a point 40 px right of cx sits 20 px lower before the ring term
				// is added.
				float y = offset * dx + size / 2 * (cos * sin) + cy;
				float depth = (float) Math.cos(rad2) * (float) Math.cos(rad);
				if (depth < 0) {
					depth *= -0.5f;
				}
				try {
                    // The scale argument comes first here, and the scale stays fixed at 0.4 plus
                    // depth for the whole flight.
                    circles.add(new Circle(cx, cy, 0.4f + depth, x, y));
				} catch (Exception e) {
					GoogleServiceManager.sendExcption(e);
					return;
				}
			}
		}
	}

    /**
     * paint circle in bitmap and return it
     *
     * @param c color at the border of the circle; the center is its opaque form
     * @return new bitmap holding the circle
     */
    public static Bitmap getCircle(int c) {
		int size = (int) defaultCircleSize;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);//clean bitmap
		Paint p = new Paint();
		// Full alpha comes from adding 0xff000000, which relies on callers passing colors with a
		// zero alpha byte.
		int c1 = 0xff000000 + c; //center color
		int c2 = c1; //border color
		// Opaque color to 45% of the radius, then fading to its transparent form at the edge.
		p.setShader(new RadialGradient(currentCircleRSize, currentCircleRSize, currentCircleRSize, new int[] {
                c1, c2, c}, new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(bitmap);
		canvas.drawCircle(currentCircleRSize, currentCircleRSize, currentCircleRSize, p);
		return bitmap;
	}

    public static void init(int size, Callback callback) {
        defaultCircleSize = size;
		DrawEffect2.callback = callback;
        // Half the sprite size, so the disc is centered and touches the bitmap edges.
        currentCircleRSize = defaultCircleSize / 2f;
        coloroffset = 85;
        bmp = getCircle(0xffffff);
        drawPaint = new Paint();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
    }

    @Override
    public boolean drawEffect(Canvas canvas) {
        Iterator<Circle> iter = circles.iterator();
        while (iter.hasNext()) {
            Circle circle = iter.next();
            boolean isReady = circle.render(canvas);
            if (isReady) {
                removeCircles.add(circle);
            }
        }
        while (removeCircles.size() != 0) {
            circles.remove(removeCircles.remove(0));
            if (circles.size() < 150) {
                // With fewer than 150 circles left, every tenth removal places the next point at
                // count + 90 degrees. Counts 30, 50 ... 170 give eight points: the first is sin
                // 120° ≈ 0.87 of size right of startX, the one at count 90 is at startX, and the
                // last is about 0.98 of size left of it.
                if (count < 180 && --delay == 0) {
                    double rad = count / 360f * PI2 + PI_2;
                    float dx = (float) Math.sin(rad) * size;
                    float cos = (float) Math.cos(rad);
                    float x = startX + dx;
                    // cos is added unscaled, so each point sits within 1 px of the tilt line.
                    float y = startY + (offset * dx + cos);
                    // The ratio is |cos|: 0.5 at count 30, 1 at count 90 and about 0.17 at count
                    // 170.
                    callback.onCompleteEffect(x, y, Math.abs(cos));
                    count = count + 20;
                    delay = 10;
                }
            }
        }
        if (circles.size() == 0) {
            // Marks the owning object ready and recycles the three tinted sprites, leaving the
            // shared white one.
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
		float acc;
		float[] matrixValues;

        public Circle(float cx, float cy, float scale, float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
            matrix = new Matrix();
            // Each frame covers 6% to 14% of the remaining gap.
            acc = 0.06f + (float) Math.random() * 0.08F;
            matrixValues = new float[]{scale, 0, cx, 0, scale, cy, 0, 0, 1};
        }

        boolean render(Canvas canvas) {
            float xdiff = dx - matrixValues[2];
            float ydiff = dy - matrixValues[5];
            // Being within 1 px on both axes counts as arrival, and nothing is drawn that frame.
            if (Math.abs(xdiff) < 1 && Math.abs(ydiff) < 1) {
                return true;
            }
            matrixValues[2] += xdiff * acc;
            matrixValues[5] += ydiff * acc;
            matrix.setValues(matrixValues);
            try {
                // A random pick of the four sprites on every frame makes the colors flicker.
                canvas.drawBitmap(bmps[(int) (Math.random() * maxbmps)], matrix, drawPaint);
            } catch (Exception e) {
            }
            return false;
        }
    }

	public int getColorToLight(int value) {
		value += coloroffset;
		if (value > 255) {
			value = 255;
		}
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
