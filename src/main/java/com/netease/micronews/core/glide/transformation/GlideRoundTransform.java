/*
 * Rounded-corner image transformation that passes its radius, margin and corner type straight to
 * the library class.
 */
package com.netease.micronews.core.glide.transformation;

import com.netease.cm.core.module.image.transformation.RoundedCornersTransformation;

public class GlideRoundTransform extends RoundedCornersTransformation {

    /**
     * With only a radius, the margin is 0 and all four corners are rounded.
     */
    public GlideRoundTransform(int radius) {
        this(radius, 0, RoundedCornersTransformation.CornerType.ALL);
    }

    public GlideRoundTransform(int radius, int margin, RoundedCornersTransformation.CornerType cornerType) {
        super(radius, margin, cornerType);
    }
}
