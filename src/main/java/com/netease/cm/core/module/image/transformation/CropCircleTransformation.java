/*
 * Makes a square bitmap whose side is the source's shorter side and paints into it a circle filled
 * with the centred part of the source.
 */
package com.netease.cm.core.module.image.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.netease.cm.core.module.image.internal.Size;
import com.netease.cm.core.module.image.internal.Transformation;

/**
 * Crops the middle of the image to a circle as wide as its shorter side.
 */
public class CropCircleTransformation implements Transformation {

    @Override
    public Size computeDestSize(Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is ignored.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        return new Size(size, size);
    }

    @Override
    public void transform(Bitmap source, Bitmap dest) {
        int size = dest.getWidth();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Centres the source on the square: for a 200x100 source the side is 100, so the shader
        // moves 50 pixels left and 0 up, and the middle 100 columns fill the circle.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // Centre and radius are both half the side, so the circle touches all four edges.
        float radius = size / 2f;
        new Canvas(dest).drawCircle(radius, radius, radius, paint);
    }

    @Override
    public String getId() {
        return "CropCircleTransformation()";
    }
}
