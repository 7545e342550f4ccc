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
 * Rounds the chosen corners of the image by radius pixels, inset by margin pixels; the size stays.
 */
public class RoundedCornersTransformation implements Transformation {

    /** Which corners are rounded; bits: 1 top left, 2 top right, 4 bottom left, 8 bottom right. */
    public enum CornerType {
        ALL(15), TOP_LEFT(1), TOP_RIGHT(2), BOTTOM_LEFT(4), BOTTOM_RIGHT(8),
        TOP(3), BOTTOM(12), LEFT(5), RIGHT(10);

        final int corners;

        CornerType(int corners) {
            this.corners = corners;
        }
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
        Canvas canvas = new Canvas(dest);
        float left = margin;
        float top = margin;
        float right = dest.getWidth() - margin;
        float bottom = dest.getHeight() - margin;
        canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, paint);
        // square off the corners that stay sharp
        int corners = cornerType.corners;
        if ((corners & 1) == 0) {
            canvas.drawRect(left, top, left + radius, top + radius, paint);
        }
        if ((corners & 2) == 0) {
            canvas.drawRect(right - radius, top, right, top + radius, paint);
        }
        if ((corners & 4) == 0) {
            canvas.drawRect(left, bottom - radius, left + radius, bottom, paint);
        }
        if ((corners & 8) == 0) {
            canvas.drawRect(right - radius, bottom - radius, right, bottom, paint);
        }
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType="
                + cornerType.name() + ")";
    }
}
