/*
 * Keeps the source's size and draws the source through a rounded rectangle. The shader is not
 * offset, so the margin band and the corners are cut away rather than the image being scaled into
 * them.
 */
package com.netease.cm.core.module.image.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.netease.cm.core.module.image.internal.Size;
import com.netease.cm.core.module.image.internal.Transformation;

/**
 * Rounds the corners of the image by radius pixels, inset by margin pixels; the size stays.
 */
public class RoundedCornersTransformation implements Transformation {

    /** Which corners are rounded. */
    public enum CornerType {
        ALL
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    public Size computeDestSize(Bitmap toTransform, int outWidth, int outHeight) {
        return new Size(toTransform.getWidth(), toTransform.getHeight());
    }

    @Override
    public void transform(Bitmap source, Bitmap dest) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a 100x80 source with margin 5 the rectangle is (5, 5, 95, 75), and its corners are
        // rounded by radius.
        RectF rect = new RectF(margin, margin, dest.getWidth() - margin, dest.getHeight() - margin);
        new Canvas(dest).drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public String getId() {
        // The id names all three settings, so each combination of values gets its own id; a null
        // cornerType makes this throw.
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType="
                + cornerType.name() + ")";
    }
}
