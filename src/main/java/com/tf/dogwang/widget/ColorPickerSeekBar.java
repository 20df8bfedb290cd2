package com.tf.dogwang.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar that maps its progress to a color and reports it through OnColorSeekBarChangeListener
 * instead of raw progress values.
 */
public class ColorPickerSeekBar extends AppCompatSeekBar implements
		SeekBar.OnSeekBarChangeListener {
	/*
	 * -----------------------------------------------
	 * -----------------------------------------------
	 * 
	 * MEMBERS
	 * 
	 * -----------------------------------------------
	 * -----------------------------------------------
	 */
	/**
	 * OnColorSeekbarChangeListener Implementation
	 */
	private OnColorSeekBarChangeListener mOnColorSeekbarChangeListener;
	/**
	 * Last color computed in onProgressChanged; stays 0 until the progress first changes.
	 */
	private int color;
	/**
	 * Receives color, start and stop callbacks. May be null, in which case changes are only stored
	 * in color.
	 */
	public void setOnColorSeekbarChangeListener(
			OnColorSeekBarChangeListener onColorSeekbarChangeListener) {
		this.mOnColorSeekbarChangeListener = onColorSeekbarChangeListener;
	}

	/*
	 * -----------------------------------------------
	 * -----------------------------------------------
	 * 
	 * CONSTRUCTORS
	 * 
	 * -----------------------------------------------
	 * -----------------------------------------------
	 */
	public ColorPickerSeekBar(Context context) {
		super(context);
		// The bar listens to itself. Calling setOnSeekBarChangeListener from outside replaces this
		// and stops color updates.
		setOnSeekBarChangeListener(this);
	}

	public ColorPickerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	public ColorPickerSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnSeekBarChangeListener(this);
	}

	/*
	 * -----------------------------------------------
	 * -----------------------------------------------
	 * 
	 * Overwrite default functions
	 * 
	 * -----------------------------------------------
	 * -----------------------------------------------
	 */

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient length depends on the measured width, so it is rebuilt whenever the size
		// changes.
		init();
	}

	/*
	 * -----------------------------------------------
	 * -----------------------------------------------
	 * 
	 * Initialize the SeekBar programmatically
	 * 
	 * -----------------------------------------------
	 * -----------------------------------------------
	 */
	public void init() {
		// Builds the gradient background and sets the range to 0..1791, which is seven bands of
		// 256 steps each.
		LinearGradient grad = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// On API 16 and up, getThumb() is used to shorten the gradient by the thumb width.
			grad = new LinearGradient(0, 0, this.getMeasuredWidth()
					- getThumb().getIntrinsicWidth(), 0, new int[] {
					0xFF000000, // BLACK
					0xFF0000FF, // BLUE
					0xFF00FF00, // GREEN
					0xFF00FFFF, // CYAN
					0xFFFF0000, // RED
					0xFFFF00FF, // MAGENTA
					0xFFFFFF00, // YELLOW
					0x00FFFFFF, // WHITE (transparent)
			}, null, Shader.TileMode.CLAMP);
		} else {
			grad = new LinearGradient(0, 0, this.getMeasuredWidth(), 0,
					new int[] {
							0xFF000000, // BLACK
							0xFF0000FF, // BLUE
							0xFF00FF00, // GREEN
							0xFF00FFFF, // CYAN
							0xFFFF0000, // RED
							0xFFFF00FF, // MAGENTA
							0xFFFFFF00, // YELLOW
							0x00FFFFFF, // WHITE (transparent)
					}, null, Shader.TileMode.CLAMP);
		}
		ShapeDrawable shape = new ShapeDrawable(new RectShape());
		shape.getPaint().setShader(grad);
		setProgressDrawable(shape);
		// 7 * 256 = 1792 positions. onProgressChanged relies on this maximum to reach its last
		// band.
		setMax(1791);
	}

	/*
	 * -----------------------------------------------
	 * -----------------------------------------------
	 * 
	 * OnSeekBarChangeListener IMPLEMENTATIONS
	 * 
	 * -----------------------------------------------
	 * -----------------------------------------------
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Each band of 256 steps sets one color component from progress % 256. For example,
		// progress 300 falls in band 1 and gives green 44 and blue 211.
		int c, red, blue, green;

		if (progress < 256) {
			red = 0;
			green = 0;
			blue = progress;
		} else if (progress < 512) {
			red = 0;
			green = progress % 256;
			blue = 255 - (progress % 256);
		} else if (progress < 768) {
			red = 0;
			green = 255;
			blue = progress % 256;
		} else if (progress < 1024) {
			red = progress % 256;
			green = 255 - (progress % 256);
			blue = 255 - (progress % 256);
		} else if (progress < 1280) {
			red = 255;
			green = 0;
			blue = progress % 256;
		} else if (progress < 1536) {
			red = 255;
			green = progress % 256;
			blue = 255 - (progress % 256);
		} else if (progress < 1792) {
			red = 255;
			green = 255;
			blue = progress % 256;
		} else {
			red = 0;
			green = 0;
			blue = 0;
		}

		c = Color.argb(0xFF, red, green, blue);
		this.color = c;

		// The color is stored even when no listener is set.
		if (mOnColorSeekbarChangeListener != null) {
			mOnColorSeekbarChangeListener.onColorChanged(seekBar, c, fromUser);
			return;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mOnColorSeekbarChangeListener == null)
			return;

		mOnColorSeekbarChangeListener.onStartTrackingTouch(seekBar);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mOnColorSeekbarChangeListener == null)
			return;
		mOnColorSeekbarChangeListener.onStopTrackingTouch(seekBar);
	}
	public int getColor() {
		return color;
	}

	/*
	 * -----------------------------------------------
	 * -----------------------------------------------
	 * 
	 * INTERFACE
	 * 
	 * -----------------------------------------------
	 * -----------------------------------------------
	 */

	public interface OnColorSeekBarChangeListener {
		/**
		 * Notification that the user has started a touch gesture on the bar.
		 * 
		 * @param seekBar
		 *            The SeekBar being touched
		 */
		public void onStartTrackingTouch(SeekBar seekBar);

		/**
		 * Notification that the user has finished a touch gesture on the bar.
		 * 
		 * @param seekBar
		 *            The SeekBar that was touched
		 */
		public void onStopTrackingTouch(SeekBar seekBar);

		/**
		 * Notification that the selected color has changed.
		 * 
		 * @param seekBar
		 *            The SeekBar in which the color has changed
		 * @param color
		 *            The current color
		 * @param fromUser
		 *            True if the user initiated the color change.
		 */
		public void onColorChanged(SeekBar seekBar, int color, boolean fromUser);
	}

}
