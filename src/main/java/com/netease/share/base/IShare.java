package com.netease.share.base;

/**
 * A share target: builds its SDK's message from the arguments and hands it to the SDK.
 */
public interface IShare<T> {

    T createMsg(ShareArgs args);

    void sendMsg(T msg, OnShareCallback shareCallback);

    /**
     * Frees the target's SDK resources.
     */
    void release();

    /**
     * Whether the target's client app is on the device.
     */
    boolean isInstallApp();
}
