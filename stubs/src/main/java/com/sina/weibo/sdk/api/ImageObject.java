package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** Stand-in for the Weibo 4.x SDK's image object. */
public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = jpeg(bitmap);
    }
}
