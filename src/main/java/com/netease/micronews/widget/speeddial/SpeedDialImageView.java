/*
 * Adds nothing to MyImageView: its three constructors pass their arguments straight to the
 * matching superclass constructors, giving the adapter's holder a distinct class to cast to.
 */
package com.netease.micronews.widget.speeddial;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.customviews.base.MyImageView;

public class SpeedDialImageView extends MyImageView {
    public SpeedDialImageView(Context context) {
        super(context);
    }

    public SpeedDialImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedDialImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
