package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's media object of the same name. */
public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
