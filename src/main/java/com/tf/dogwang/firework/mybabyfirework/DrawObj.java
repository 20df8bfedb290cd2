/*
 * Holds a bitmap with a matrix that spins it about its center and eases it vertically toward dst;
 * isReady starts true.
 */
package com.tf.dogwang.firework.mybabyfirework;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class DrawObj{

	public Bitmap bitmap;
	public Matrix matrix;
	float cx;
	float cy;
	public int x;
	float y;
	float dst;
	boolean isReady;
	public DrawObj(Bitmap b){
		this.bitmap = b;
		cx = b.getWidth()/2f;
		cy = b.getHeight()/2f;
		matrix = new Matrix();
		this.isReady = true;
	}
	public int getHeight() {
		return bitmap.getHeight();
	}
	public int getWidth() {
		return bitmap.getWidth();
	}
	public void recycle() {
		bitmap.recycle();		
	}
	
	public int r = 0;
	public void render() {
		// Turns 4 degrees per call and wraps to 0 after 90 calls, while y closes 10% of its gap to
		// dst.
		if((r+=4)==360)r=0;
		
		y = y+(dst-y)*0.1f;
		matrix.setTranslate(x, y);
		matrix.preRotate(r, cx, cy);
	}
	
}
