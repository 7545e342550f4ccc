/*
 * Text view whose measured size can be fixed. Once a custom size is set, measurement ignores the
 * parent's specs and reports the stored pixel values; otherwise normal text measurement applies.
 */
package com.netease.customviews.base;

import android.content.Context;
import android.util.AttributeSet;

public class MyTagView extends MyTextView {

    public MyTagView(Context context) {
	super(context);
    }

    public MyTagView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    public MyTagView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public int mCustomWidth = 0;
    public int mCustomHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	if (mCustomWidth <= 0 && mCustomHeight <= 0) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	} else {
	    setMeasuredDimension(mCustomWidth, mCustomHeight);
	}
    }

    public void setCustomSize(int width, int height) {
	// Sizes arrive in density-independent units and are scaled by display density, e.g. 40 at
	// density 2.0 becomes 80 pixels. requestLayout makes the new size take effect.
	float den = getResources().getDisplayMetrics().density;
	mCustomWidth = (width > 0) ? (int) (width * den) : 0;
	mCustomHeight = (width > 0) ? (int) (height * den) : 0;
	requestLayout();
    }
}
