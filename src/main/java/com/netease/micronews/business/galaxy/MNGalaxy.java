/*
 * Wraps the Galaxy analytics library behind one shared instance. init must run once with the
 * Application before any send method. It configures the library, starts it and forwards every
 * activity's start and stop to Galaxy. Each send method turns one app action into a named Galaxy
 * event. Plain events go through doEvent. Duration events come in start/end pairs that pass the
 * same event name and the caller's id to doStartDurationEvent and doStopDurationEvent.
 */
package com.netease.micronews.business.galaxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.netease.galaxy.Galaxy;
import com.netease.galaxy.GalaxyInitCallback;
import com.netease.micronews.business.common.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 银河打点：应用的统计事件都经由这里发给Galaxy
 */
public class MNGalaxy {

    /**
     * Created when the class loads, so getInstance needs no locking and always returns the same
     * object.
     */
    private static final MNGalaxy INSTANCE = new MNGalaxy();

    public static MNGalaxy getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化并开始会话，Activity的start/stop转给Galaxy
     */
    public void init(Application application) {
        Galaxy.init(application, new GalaxyInitCallback() {
            @Override
            public String getMetaData(Context context, String key) {
                // The library asks for its settings by key. APPKEY and Channel come from Config,
                // and any other key gets an empty string.
                if ("APPKEY".equals(key)) {
                    return Config.GALAXY_APPKEY;
                }
                return "Channel".equals(key) ? Config.CHANNEL_ID : "";
            }

            @Override
            public long getDataSendInterval() {
                return 0;
            }

            @Override
            public void getUserInfo(Context context, Map<String, Object> userInfoMap) {
            }

            @Override
            public boolean getDoHttpsHost() {
                return false;
            }

            @Override
            public void onSessionFinish(Context context) {
            }
        });
        // Start follows init. The lifecycle callbacks are registered afterwards, so activities
        // started before init ran are not reported.
        Galaxy.start();
        // Only onActivityStarted and onActivityStopped pass anything on; the other callbacks are
        // left empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                Galaxy.onActivityStart();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Galaxy.onActivityStop();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** 订阅/取消订阅 */
    public void sendSubx(String tid, boolean subscribe) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tid", tid);
        // state is 1 for subscribe and 0 for unsubscribe. It travels with the tid in a tag map
        // rather than as a plain string.
        tags.put("state", subscribe ? 1 : 0);
        Galaxy.doEvent("SUBX", tags);
    }

    /** 点击内容 */
    public void sendRcc(String docid) {
        Galaxy.doEvent("RCC", docid);
    }

    /** 列表下拉刷新 */
    public void sendLISTR() {
        Galaxy.doEvent("LISTR");
    }

    /** 列表上拉加载 */
    public void sendLISTRU() {
        Galaxy.doEvent("LISTRU");
    }

    /** 曝光：结束上一条，开始这一条 */
    public void sendEvStartWithAutoSendEnd(String lastDocid, String docid) {
        // Either id may be null. With lastDocid null, only the new EV starts, as for the first
        // item shown. With docid null, only the last one stops. Stopping comes first so that two
        // exposures never run at once.
        if (lastDocid != null) {
            Galaxy.doStopDurationEvent("EV", lastDocid);
        }
        if (docid != null) {
            Galaxy.doStartDurationEvent("EV", docid);
        }
    }

    /** 正文页停留 */
    public void sendPvxStart(String docid) {
        // PVX, TVX and VVX each open a duration under their own name. The matching End method must
        // pass the same id to close it.
        Galaxy.doStartDurationEvent("PVX", docid);
    }

    public void sendPvxEnd(String docid) {
        Galaxy.doStopDurationEvent("PVX", docid);
    }

    /** 主页停留 */
    public void sendTvxStart(String tid) {
        Galaxy.doStartDurationEvent("TVX", tid);
    }

    public void sendTvxEnd(String tid) {
        Galaxy.doStopDurationEvent("TVX", tid);
    }

    /** 视频播放 */
    public void sendVvxStart(String vid) {
        Galaxy.doStartDurationEvent("VVX", vid);
    }

    public void sendVvxEnd(String vid) {
        Galaxy.doStopDurationEvent("VVX", vid);
    }

    public void mute(boolean isMute) {
        // The mute state goes out as the string "1" or "0", not as a tag map.
        Galaxy.doEvent("MUTE", isMute ? "1" : "0");
    }
}
