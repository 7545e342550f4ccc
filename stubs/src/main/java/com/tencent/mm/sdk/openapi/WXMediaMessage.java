package com.tencent.mm.sdk.openapi;

import java.io.Serializable;

/** Stand-in for the old WeChat SDK's shared message. */
public class WXMediaMessage implements Serializable {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public interface IMediaObject extends Serializable {
    }
}
