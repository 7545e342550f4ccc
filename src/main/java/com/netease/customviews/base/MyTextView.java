/*
 * TextView subclass that passes the standard constructors through and adds one fade-in effect.
 */
package com.netease.customviews.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context) {
	super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    /**
     * Sets alpha to 0 before animating to 1 over 300 ms, so a repeated call fades in again from
     * invisible.
     */
    public void startAppearAnima() {
	setAlpha(0f);
	animate().alpha(1f).setDuration(300).start();
    }
}
