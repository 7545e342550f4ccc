package com.netease.cloud.nos.android.core;

/** Stand-in for the NOS upload SDK's callbacks; WanAccelerator delivers them on the main thread. */
public interface Callback {

    void onProcess(Object param, long current, long total);

    void onUploadContextCreate(Object param, String progressRecordPath, String uploadContext);

    void onSuccess(CallRet ret);

    void onFailure(CallRet ret);

    void onCanceled(CallRet ret);
}
