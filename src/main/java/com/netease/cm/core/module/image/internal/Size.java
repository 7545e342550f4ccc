/*
 * Holds a width and height pair with value equality, so two instances with the same numbers are
 * equal and hash alike.
 */
package com.netease.cm.core.module.image.internal;

/**
 * resource之target size大小，不是ImageView的大小
 */
public class Size {

    private int mWidth;
    private int mHeight;

    public Size(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Size size = (Size) o;

        if (mWidth != size.mWidth) {
            return false;
        }
        return mHeight == size.mHeight;

    }

    @Override
    public int hashCode() {
        // Combines the two sides as 31 * width + height; for 100 x 50 that is 3150, consistent
        // with equals.
        int result = mWidth;
        result = 31 * result + mHeight;
        return result;
    }

    @Override
    public String toString() {
        return "Size{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                '}';
    }
}
