package com.netease.micronews.widget.speeddial;

import com.netease.publisher.views.MediaBaseDecoration;

/**
 * Equal gaps between the cells of a grid, and around it when includeEdge is set (the publisher's grid spacing).
 */
public class GridSpacingItemDecoration extends MediaBaseDecoration {

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        // Spacing is in pixels; MediaBaseDecoration computes all the offsets.
        super(spanCount, spacing, includeEdge);
    }
}
