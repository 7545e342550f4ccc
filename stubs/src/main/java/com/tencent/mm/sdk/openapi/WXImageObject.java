package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's image object (a URL or a local file). */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imageUrl;
    public String imagePath;
}
