/*
 * Operations on a bitmap: transform it, compute its destination Size, give an id.
 */
package com.netease.cm.core.module.image.internal;

import android.graphics.Bitmap;

public interface Transformation {

    void transform(Bitmap toTransform, Bitmap previous);
    Size computeDestSize(Bitmap toTransform, int size, int cornerRadius);

    String getId();

}
