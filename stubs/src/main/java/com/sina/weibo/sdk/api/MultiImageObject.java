package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

/** Stand-in for the Weibo 4.x SDK's multi-image object. */
public class MultiImageObject {
    public ArrayList<Uri> imageList;

    public void setImageList(ArrayList<Uri> list) {
        imageList = list;
    }
}
