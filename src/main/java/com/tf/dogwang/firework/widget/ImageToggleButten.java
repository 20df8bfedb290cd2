/*
 * A ToggleButton that can show one bitmap background when checked and another when unchecked, and
 * switches between them on each setChecked call.
 */
package com.tf.dogwang.firework.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class ImageToggleButten extends ToggleButton {
	private BitmapDrawable bmpOn = null;
	private BitmapDrawable bmpOff = null;
 	public final String tag = "ImageToggleButten";
	public ImageToggleButten(Context context) {
		super(context);
	}

	public ImageToggleButten(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		set(attrs);
	}

	public ImageToggleButten(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		set(attrs);
	}

	private void set(AttributeSet attrs) {		
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setImage();	
	}

	/**
	 * Changes nothing unless both bitmaps are set; both start null and no code in this class
	 * assigns them, so the default background stays.
	 */
	private void setImage() {
		if ((this.bmpOn != null) && (this.bmpOff != null)) {
			if (isChecked()) {
				setBackgroundDrawable(this.bmpOn);
			} else {
				setBackgroundDrawable(this.bmpOff);
			}
		}
	}
}
