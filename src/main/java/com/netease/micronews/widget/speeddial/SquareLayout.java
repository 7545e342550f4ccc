/*
 * FrameLayout that ignores the height its parent offers and forces an exact height computed from
 * its measured width, so a grid cell keeps a fixed shape however wide the column is.
 */
package com.netease.micronews.widget.speeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose height is its width times the ratio (1 = square).
 */
public class SquareLayout extends FrameLayout {

    private float mRatio = 1.f;

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        // Skipping an unchanged value avoids a needless layout pass.
        if (mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 300 and ratio 1.5 give an exact height of 450; the int cast drops any
        // fraction.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * mRatio), MeasureSpec.EXACTLY));
    }
}
