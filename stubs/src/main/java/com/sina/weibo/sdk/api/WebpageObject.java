package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo 4.x SDK's web page object. */
public class WebpageObject extends BaseMediaObject {
}
