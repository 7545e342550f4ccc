/*
 * Measures as a plain FrameLayout first. With a positive ratio, it then narrows one side of that
 * size and measures again with exact specs.
 */
package com.netease.cm.core.module.player.internal.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shrinks one side to fit the set aspect ratio (width / height) inside the
 * space it is given; 0 keeps the given space.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    private float aspectRatio;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float aspectRatio) {
        // Relayout only when the value changes.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A ratio of 0 or less, or a side measured as 0, keeps the first measurement.
        if (aspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        // A ratio wider than the space keeps the width: 1000x1000 with ratio 16/9 gives height
        // 562, while ratio 0.5 in 400x300 gives width 150.
        if (aspectRatio > (float) width / height) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
