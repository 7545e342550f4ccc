package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo 4.x SDK's text object. */
public class TextObject extends BaseMediaObject {
    public String text;
}
