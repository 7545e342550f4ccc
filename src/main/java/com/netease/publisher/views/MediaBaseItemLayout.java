/*
 * FrameLayout that ignores the height its parent offers and takes an exact height by dividing its
 * measured width by the aspect ratio.
 */
package com.netease.publisher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A cell whose height follows its width: height = width / aspect ratio (1 by default).
 */
public class MediaBaseItemLayout extends FrameLayout {
    private float aspectRatio = 1.0f;

    public MediaBaseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        // Only a changed ratio triggers a new layout pass.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Divides, where SquareLayout multiplies: width 300 and ratio 1.5 give height 200, and the
        // int cast drops any fraction.
        int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
