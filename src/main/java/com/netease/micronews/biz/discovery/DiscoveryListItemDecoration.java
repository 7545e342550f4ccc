/*
 * Draws row dividers for a RecyclerView without reserving space for them: each visible child gets
 * a bar painted over the bottom of its own decorated bounds. When the adapter is a
 * DiscoveryAdapter, its ascending count array marks group positions (no divider) and the rows just
 * before them (a thick full-width bar instead of the thin inset line). Position 0 is also skipped
 * in that case. With any other adapter the array stays null, and every row gets the thin inset
 * line.
 */
package com.netease.micronews.biz.discovery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.micronews.R;

public class DiscoveryListItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int childSize;
    private final int groupSize;
    private final int margin;

    public DiscoveryListItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context,R.color.line_gray_divider);
        // Sizes are dp converted to pixels and rounded; at density 3.0 the thin line is
        // (int)(1.8+0.5)=2px, the thick bar (int)(21.5)=21px and the inset (int)(30.5)=30px.
        childSize = (int)(0.6 * context.getResources().getDisplayMetrics().density + 0.5);
        groupSize = (int)(7 * context.getResources().getDisplayMetrics().density + 0.5);
        margin = (int)(10 * context.getResources().getDisplayMetrics().density + 0.5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zero offsets mean the divider overlaps the bottom of the child's content rather than
        // sitting in a gap below it.
        outRect.set(0, 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        c.save();
        // Stays null for any adapter other than DiscoveryAdapter, which makes both isGroup and
        // isChildLast return false.
        int[] countArray = null;
        if (parent.getAdapter() instanceof DiscoveryAdapter){
            countArray = ((DiscoveryAdapter) parent.getAdapter()).getCountArray();
        }

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // Clipping to the padded area keeps dividers of rows scrolled partly under the padding
        // from drawing there.
        c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (countArray != null && position == 0) {
                continue;
            }
            if (isGroup(countArray,position)) {
                continue;
            }
            int itemHeight = childSize;
            int margin = this.margin;
            // The last row of a group gets the thick bar with no side inset, so the bar spans the
            // full padded width.
            if (isChildLast(countArray,position)) {
                itemHeight = groupSize;
                margin = 0;
            }

            // The bar is drawn inside the child, from bottom minus its height up to the decorated
            // bottom.
            final int bottom = parent.getLayoutManager().getDecoratedBottom(child);
            mDivider.setBounds(left + margin, bottom - itemHeight, right - margin, bottom);
            mDivider.draw(c);

        }
        c.restore();
    }


    /**
     * Scans the array in order and stops at the first value above the position, so it relies on
     * ascending values; with {0, 4, 9}, position 4 returns true and position 5 stops at 9 with
     * false.
     */
    private boolean isGroup(int[] countArray,int position) {
        boolean hit = false;
        if (countArray != null) {
            for (int count : countArray) {
                if (count == position) {
                    return true;
                } else if (count > position) {
                    return hit;
                }
            }
        }
        return hit;
    }

    /**
     * Same scan shifted by one: with {0, 4, 9}, positions 3 and 8 are the rows just before a group
     * entry and return true, while position 5 stops at 8 with false.
     */
    private boolean isChildLast(int[] countArray, int position) {
        boolean hit = false;
        if (countArray != null) {
            for (int count : countArray) {
                if (count - 1 == position) {
                    return true;
                } else if (count - 1 > position) {
                    return hit;
                }
            }
        }
        return hit;
    }
}
