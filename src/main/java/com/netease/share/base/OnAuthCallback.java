package com.netease.share.base;

public interface OnAuthCallback {

    /**
     * @param type the ShareType key of the target
     */
    void onAuthSuccess(int type, ShareBind shareBind);

    /**
     * msg is a plain text naming the step that failed.
     */
    void onError(String msg);
}
