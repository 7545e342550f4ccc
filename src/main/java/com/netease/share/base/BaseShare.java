package com.netease.share.base;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

/**
 * A share or login target: keeps the activity and share type of the current request and calls the
 * target's IShare or IAuth.
 */
public abstract class BaseShare<T> {

    protected static final String TAG = "Share";
    private static final String DB_NAME = "share_bind";

    protected ShareType mType;
    private IShare<T> mIShare;
    private IAuth mIAuth;
    private OnAuthCallback mOnAuthCallback;
    /**
     * Weak, so a finished activity can be collected; getActivity then returns null.
     */
    private WeakReference<Activity> mActivity;

    public void share(Activity activity, ShareType type, ShareArgs args, OnShareCallback shareCallback) {
        // With no IShare registered, the request is dropped and the callback never runs.
        if (mIShare == null) {
            return;
        }
        mActivity = new WeakReference<>(activity);
        // ShareManager hands both WEIXIN and WEIXIN_TIMELINE to one WeiXin instance, so this type
        // is what tells them apart.
        mType = type;
        mIShare.sendMsg(mIShare.createMsg(args), shareCallback);
    }

    public void auth(Activity activity, OnAuthCallback onAuthCallback) {
        // With no IAuth registered, nothing happens and the callback never runs.
        if (mIAuth == null) {
            return;
        }
        mActivity = new WeakReference<>(activity);
        mIAuth.startAuth(onAuthCallback);
    }

    public void setIShare(IShare<T> iShare) {
        mIShare = iShare;
    }

    public void setIAuth(IAuth iAuth) {
        mIAuth = iAuth;
    }

    public OnAuthCallback getOnAuthCallback() {
        return mOnAuthCallback;
    }

    public void setOnAuthCallback(OnAuthCallback onAuthCallback) {
        mOnAuthCallback = onAuthCallback;
    }

    public Context getContext() {
        return ShareManager.getContext();
    }

    /**
     * The activity of the current request, or null.
     */
    public Activity getActivity() {
        return mActivity == null ? null : mActivity.get();
    }

    /**
     * Keeps the latest bind of a target, under its ShareType type.
     */
    protected void saveDb(String type, ShareBind shareBind) {
        // Each save replaces the earlier bind stored under that type.
        getContext().getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).edit()
                .putString(type, new Gson().toJson(shareBind)).apply();
    }
}
