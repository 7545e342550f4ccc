package com.netease.cm.core.module.image.internal.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.netease.cm.core.Core;
import com.netease.cm.core.module.image.internal.Size;
import com.netease.cm.core.module.image.internal.Transformation;

/**
 * Runs a core Transformation as a Glide one: the transformation picks the size, then draws the
 * source into a bitmap of that size.
 */
public class GlideTransformation extends BitmapTransformation {
    private final Transformation transformation;

    /** A null context (a load bound to a Fragment) falls back to the application. */
    public GlideTransformation(Context context, Transformation transformation) {
        // BitmapTransformation needs a context. Loads bound to a Fragment pass null here.
        super(context == null ? Core.context() : context);
        this.transformation = transformation;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Size size = transformation.computeDestSize(toTransform, outWidth, outHeight);
        // A pooled bitmap of the exact size is reused when one exists. Otherwise a new one is
        // made, always ARGB_8888.
        Bitmap result = pool.get(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        }
        transformation.transform(toTransform, result);
        return result;
    }

    @Override
    public String getId() {
        // This id is part of Glide's cache key. Transformations with equal ids share cached
        // results, so the id must change whenever the output would.
        return transformation.getId();
    }
}
