/*
 * Host hooks: GalaxyImpl reads metadata, send interval and HTTPS flag, fills user info, reports
 * session end.
 */
package com.netease.galaxy;

import android.content.Context;

import java.util.Map;

public interface GalaxyInitCallback {

    String getMetaData(Context context, String key);

    long getDataSendInterval();

    void getUserInfo(Context context, Map<String, Object> userInfoMap);

    boolean getDoHttpsHost();

    void onSessionFinish(Context context);
}
