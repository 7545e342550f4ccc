package com.netease.micronews.business.base;

import android.content.pm.ApplicationInfo;

import com.netease.micronews.business.common.CommonUtils;
import com.netease.micronews.core.CoreApplication;
import com.netease.micronews.core.CoreConfig;

/**
 * The app's data layer at start: the core modules, then the publisher with this app's sender.
 */
public class BBaseApplication extends CoreApplication {

    public static BBaseApplication getInstance() {
        return (BBaseApplication) CoreApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Debug mode follows the manifest's debuggable flag. initCore runs first and the publisher
        // setup after it, in the order the class comment gives.
        initCore(new CoreConfig(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0));
        CommonUtils.initPublisherParameters();
    }
}
