/*
 * Shows a loaded drawable in one ImageView by calling setImageDrawable. GlideEngine detects this
 * type and passes the view itself to Glide, so for this target its onResourceReady is bypassed.
 */
package com.netease.cm.core.module.image.internal;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

@SuppressWarnings("WeakerAccess")
public class ImageViewTarget implements Target {

    private ImageView imageView;

    public ImageViewTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
