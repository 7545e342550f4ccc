package com.sina.weibo.sdk.api;

import java.io.Serializable;

/** Stand-in for the Weibo 4.x SDK's shared message. */
public class WeiboMultiMessage implements Serializable {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
