package com.netease.share.base;

/**
 * A login target: asks its SDK for authorization; the result reaches the callback.
 */
public interface IAuth {

    void startAuth(OnAuthCallback onAuthCallback);
}
