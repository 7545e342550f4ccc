/*
 * Item decoration that computes each cell's insets from the column of its adapter position. Every
 * column gives up the same total width, so cells stay equally wide and the gaps stay equal.
 */
package com.netease.publisher.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing (px) between the cells of a grid with spanCount columns, and around it when
 * includeEdge is set.
 */
public class MediaBaseDecoration extends RecyclerView.ItemDecoration {
    /**
     * Not final: setSpanCount lets the grid change its column count, and later offset passes use
     * the new value.
     */
    private int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public MediaBaseDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // With edges, spacing 12 and span 3: column 0 gets left 12 and right 4, column 1 gets
            // 8 and 8, column 2 gets 4 and 12. Every cell loses 16 px and each inner gap is 4+8 =
            // 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // Without edges the outer sides get 0. With spacing 12 and span 3, column 0 gets (0,
            // 8), column 1 gets (4, 4) and column 2 gets (8, 0). The bottom is left unset.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only the first row has no top gap, so rows are separated by spacing but nothing is
            // added above the grid.
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}
