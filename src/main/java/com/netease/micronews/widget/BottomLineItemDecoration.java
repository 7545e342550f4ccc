/*
 * Reserves space below rows in getItemOffsets and paints a rectangle of the same height in onDraw;
 * both apply the same adapter-position test, so the painted line exactly fills the reserved gap.
 */
package com.netease.micronews.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A coloured line of the given height below each row, from row {@code first} on.
 */
public class BottomLineItemDecoration extends RecyclerView.ItemDecoration {

    private final int mFirst;
    private final int mHeight;
    @ColorRes
    private final int mColor;
    private final Paint mPaint = new Paint();

    public BottomLineItemDecoration(int height, @ColorRes int color) {
        this(0, height, color);
    }

    public BottomLineItemDecoration(int first, int height, @ColorRes int color) {
        mFirst = first;
        mHeight = height;
        mColor = color;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, so even with
        // first at 0 such a view gets no gap.
        outRect.set(0, 0, 0, parent.getChildAdapterPosition(view) >= mFirst ? mHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The colour resource is resolved on every draw, so the paint always uses the current
        // resource value.
        mPaint.setColor(ContextCompat.getColor(parent.getContext(), mColor));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= mFirst) {
                // Adding translationY makes the line follow its row while item animations move it.
                int top = child.getBottom() + (int) child.getTranslationY();
                // The line spans the parent's width between its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, mPaint);
            }
        }
    }
}
