/*
 * Immutable holder of the Application and the debug-logging flag; both are fixed in the
 * constructor and only read back afterwards.
 */
package com.netease.micronews.core;

import android.app.Application;

/**
 * What CoreApplication.initCore sets up the core with.
 */
public class CoreConfig {

    private final Application mApplication;
    private final boolean mLogDebug;

    public CoreConfig(Application application, boolean logDebug) {
        mApplication = application;
        mLogDebug = logDebug;
    }

    public Application getApplication() {
        return mApplication;
    }

    public boolean isLogDebug() {
        return mLogDebug;
    }
}
