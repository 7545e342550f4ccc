/*
 * Center-crop transformation for the image module: computeDestSize settles the output size, then
 * transform scales and crops the decoded bitmap into the bitmap already sized for the target.
 */
package com.netease.cm.core.module.image.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.netease.cm.core.module.image.internal.Size;
import com.netease.cm.core.module.image.internal.Target;
import com.netease.cm.core.module.image.internal.Transformation;

/**
 * 图片需要加载的大小基于（目标的大小）-（图片的大小），
 * 其中：图片的大小为解析出来的图片大小；
 * 目标的大小为{@link com.netease.cm.core.module.image.internal.Target}
 * 如果目标大小给的是具体的值，那么该目标大小即为所需的大小；
 * 如果目标大小为原始大小（Target.SIZE_ORIGINAL），则大小为图片的大小。
 */
public class CenterCropTransformation implements Transformation {

    @Override
    public Size computeDestSize(Bitmap input, int outWidth, int outHeight) {
        int destWidth = outWidth;
        int destHeight = outHeight;
        // For example, an 800 by 600 input with outWidth SIZE_ORIGINAL and outHeight 300 gives
        // Size(800, 300).
        destWidth = destWidth == Target.SIZE_ORIGINAL ? input.getWidth() : destWidth;
        destHeight = destHeight == Target.SIZE_ORIGINAL ? input.getHeight() : destHeight;
        return new Size(destWidth, destHeight);
    }

    @Override
    public void transform(Bitmap input, Bitmap bitmapInTarget) {
        Bitmap result = TransformationUtils.centerCrop(bitmapInTarget, input, bitmapInTarget.getWidth(),
                bitmapInTarget.getHeight());
        // centerCrop may hand back the input itself when it already has the target size; that case
        // is copied into bitmapInTarget, while a result equal to bitmapInTarget already holds the
        // cropped pixels.
        if (result != null && result != bitmapInTarget) {
            new Canvas(bitmapInTarget).drawBitmap(result, 0, 0, null);
        }
    }

    @Override
    public String getId() {
        return "CenterCropTransformation()";
    }
}
