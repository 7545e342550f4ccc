package com.sina.weibo.sdk.auth;

/** Stand-in for the Weibo 4.x SDK's login error. */
public class WbConnectErrorMessage {
}
