package com.tf.dogwang.firework.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class ImageToggleButten extends ToggleButton {
	private BitmapDrawable bmpOn = null;
	private BitmapDrawable bmpOff = null;
 	public final String tag = "ImageToggleButten";
	public ImageToggleButten(Context paramContext) {
		super(paramContext);
	}

	public ImageToggleButten(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		set(paramAttributeSet);
	}

	public ImageToggleButten(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		set(paramAttributeSet);
	}

	private void set(AttributeSet paramAttributeSet) {		
	}

	@Override
	public void setChecked(boolean paramBoolean) {
		// ToggleButton's constructor can call this before this class's fields are initialised.
		// That is why setImage checks both drawables for null.
		super.setChecked(paramBoolean);
		setImage();	
	}

	private void setImage() {
		// When either drawable is null, the button keeps its inherited background.
		if ((this.bmpOn != null) && (this.bmpOff != null)) {
			if (isChecked()) {
				setBackgroundDrawable(this.bmpOn);
			} else {
				setBackgroundDrawable(this.bmpOff);
			}
		}
	}
}
