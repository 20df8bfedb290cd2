/*
 * Stacks an image above a small caption in a vertical layout that can be clicked and focused,
 * building both children from the button's own XML attributes.
 */
package com.tf.dogwang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.dogwang.util.DensityUtil;

public class CustomImageButton extends LinearLayout {
    private ImageView imageViewbutton;
    private TextView textView;

    public CustomImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Because the button's attribute set is passed to both children, attributes written on the
        // button in XML, such as its label text, are also read by the image and text views.
        imageViewbutton = new ImageView(context, attributeSet);
        // Converts 25 dp of side padding and 3 dp of top and bottom padding to pixels for the
        // current screen density.
        imageViewbutton.setPadding(DensityUtil.dip2px(context,25), DensityUtil.dip2px(context,3), DensityUtil.dip2px(context,25),
                DensityUtil.dip2px(context,3));
        imageViewbutton.setAdjustViewBounds(true);
        imageViewbutton.setScaleType(ImageView.ScaleType.FIT_CENTER);

        textView = new TextView(context, attributeSet);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(10);
        textView.setPadding(0,0,0, DensityUtil.dip2px(context,3));

        this.setClickable(true);
        this.setFocusable(true);
        setOrientation(LinearLayout.VERTICAL);
        addView(imageViewbutton);
        addView(textView);
    }

    public void setImageSrc(int resid) {
        imageViewbutton.setImageResource(resid);
    }
}
