package com.netease.share.base;

/**
 * Handed to IShare.sendMsg with each share; the SDKs report their results to the app's entry activities.
 */
public interface OnShareCallback {
}
