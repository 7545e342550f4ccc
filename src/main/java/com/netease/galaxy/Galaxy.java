package com.netease.galaxy;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Static facade for the SDK: every tracking call forwards to GalaxyImpl, feedback calls to
 * GalaxyFeedbackImpl, and device queries to Tools, so this class keeps no state but the context.
 */
public class Galaxy {
    
    /**
     * 用于fb反馈状态：0 正常
     */
    public static final String FB_STATUS_NORMAL = "0";
    
    /**
     * 用于fb反馈状态：1 上报
     */
    public static final String FB_STATUS_REPORT = "1";
    
    /**
     * meta-data中指定AppID的字段名称
     */
    public static final String META_DATA_NAME_APPID = "APPKEY";
    
    /**
     * meta-data中指定Channel的字段名称
     */
    public static final String META_DATA_NAME_CHANNEL = "Channel";

    /**
     * meta-data中指定预装Channel的字段名称
     */
    public static final String META_DATA_NAME_CHANNEL_PREINSTALLED =
            "Channel_preinstalled";
    
    
    /**
     * Returned as is by getVersion, so changing this string changes what callers report as the SDK
     * version.
     */
    public static final String SDK_VERSION = "1.3.3";

    private static Context mContext;
    
    public static void init(Context context, GalaxyInitCallback callback) {
        // Keeps the application context, not the caller's, so a static field holding an Activity
        // does not outlive it; a null context throws here before GalaxyImpl.init runs.
        mContext = context.getApplicationContext();
        // Runs after mContext is set, so anything init reaches through getContext already sees the
        // context.
        GalaxyImpl.init(callback);
    }
    
    /**
     * 获得context
     */
    static Context getContext() {
        // Null until init has been called; after clear it still holds the last context, since
        // clear does not touch this field.
        return mContext;
    }
    
    public static void clear() {
        GalaxyImpl.clear();
    }
    
    public static boolean hasInited() {
        return GalaxyImpl.hasInited();
    }
    
    /**
     * 判断当前session是否为空
     */
    public static boolean isSessionEmpty() {
        return GalaxyImpl.isSessionEmpty();
    }
    

    
    public static String getVersion() {
        return SDK_VERSION;
    }
    
    public static String getAppId() {
        return GalaxyImpl.getAppId();
    }
    
    public static String encrypt(String str) {
        return GalaxyImpl.encrypt(str);
    }
    
    /**
     * @param enable 是否输出logcat日志 true：输出 false：不输出
     */
    public static void setLogEnabled(boolean enable) {
        Logger.setLogEnabled(enable);
    }

    /** 请在android主Activity或Application中启动时进行调用这个函数 。**/
    public static void start() {
        GalaxyImpl.start();
    }

    /** 请在android主Activity或Application中启动时进行调用这个函数 。**/
    public static void start(int duration) {
        // Same entry point as start(), with a duration handed on to GalaxyImpl unchanged.
        GalaxyImpl.start(duration);
    }

    /**
     * 请在主Activity或Application的onDestroy事件中调用此函数.
     */
    public static void finish() {
        GalaxyImpl.finish();
    }

    /**
     * 启动Activity时调用
     */
    public static void onActivityStart() {
        GalaxyImpl.onActivityStart();
    }

    /**
     * 停止Activity时调用
     */
    public static void onActivityStop() {
        GalaxyImpl.onActivityStop();
    }

    /**
     * @param event : 字符串类型，事件名称
     */
    public static void doEvent(String event) {
        GalaxyImpl.doEvent(event);
    }

    /**
     * @param event : 字符串类型，事件名称 value ： 整型，value值。
     */
    public static void doEvent(String event, int value) {
        GalaxyImpl.doEvent(event, value);
    }

    /**
     * 计时事件 请与doStopDurationEvent配套使用
     * @param event : 字符串类型，事件名称
     */
    public static void doStartDurationEvent(String event) {
        // Starts a timing that only ends on a doStopDurationEvent with the same event name.
        GalaxyImpl.doStartDurationEvent(event);
    }

    /**
     * 计时事件 请与doStartDurationEvent配套使用
     * @param event : 字符串类型，事件名称
     */
    public static void doStopDurationEvent(String event) {
        GalaxyImpl.doStopDurationEvent(event);
    }

    /**
     * @param event : 字符串类型，事件名称 tag ：
     *            类型，事件名称的tag信息，用于子属性查询。
     */
    public static void doEvent(String event, String tag) {
        GalaxyImpl.doEvent(event, tag);
    }

    /**
     * @param event : 字符串类型，事件名称 tag ：
     *            类型，事件名称的tag信息，用于子属性查询。 value ： 整型，value值。
     */
    public static void doEvent(String event, String tag, int value) {
        GalaxyImpl.doEvent(event, tag, value);
    }

    /**
     * 计时事件 请与doStopDurationEvent配套使用
     * @param event : 字符串类型，事件名称 tag ：类型，
     *            事件名称的tag信息，用于子属性查询。
     */
    public static void doStartDurationEvent(String event, String tag) {
        // Pairs by event and tag, so the stop call must pass the same tag for the timing to close.
        GalaxyImpl.doStartDurationEvent(event, tag);
    }

    /**
     * 计时事件 请与doStartDurationEvent配套使用
     * @param event : 字符串类型，事件名称 tag ：类型，
     *            事件名称的tag信息，用于子属性查询。
     */
    public static void doStopDurationEvent(String event, String tag) {
        GalaxyImpl.doStopDurationEvent(event, tag);
    }

    public static void doDurationChangeEvent(String event, String tag) {
        GalaxyImpl.doDurationChangeEvent(event, tag);
    }

    /**
     * Same as the two-argument form, with appendTags passed through as given.
     */
    public static void doDurationChangeEvent(String event, String tag, List<String> appendTags) {
        GalaxyImpl.doDurationChangeEvent(event, tag, appendTags);
    }

    /**
     * @param event : 字符串类型，事件名称 tags : 类型，多个子属性的
     *            tag 信息，用于子属性查询。如有多个子属性，以tags为一个Map传入。
     */
    public static void doEvent(String event, Map<String, Object> tags) {
        GalaxyImpl.doEvent(event, tags);
    }

    /**
     * @param event : 字符串类型，事件名称 tags ： 类型，
     *            多个子属性的tag信息，用于子属性查询。如有多个子属性，以tags为一个Map传入。 value ： 整型，value值。
     */
    public static void doEvent(String event, Map<String, Object> tags, int value) {
        GalaxyImpl.doEvent(event, tags, value);
    }

    /**
     * 计时事件 请与doStopDurationEvent配套使用
     * @param event : 字符串类型，事件名称 tags ：类型， 多个子属性的tag信息，用于子属性查询。如有多个子属性，以tags为一个Map传入。
     */
    public static void doStartDurationEvent(String event, Map<String, Object> tags) {
        // The map form's stop call also takes jsonTags, which this start call does not.
        GalaxyImpl.doStartDurationEvent(event, tags);
    }

    /**
     * 计时事件 请与doStartDurationEvent配套使用
     * @param event : 字符串类型，事件名称 tags ：类型， 多个子属性的tag信息，用于子属性查询。如有多个子属性，以tags为一个Map传入。
     */
    public static void doStopDurationEvent(String event, Map<String, Object> tags,
            Map<String, Object> jsonTags) {
        GalaxyImpl.doStopDurationEvent(event, tags, jsonTags);
    }
    
    /**
     * 立即发送到服务器
     * @param event : 字符串类型，事件名称
     */
    public static void doEventImmediately(String event) {
        GalaxyImpl.doEventImmediately(event);

    }
    
    /**
     * 立即发送到服务器
     * @param event : 字符串类型，事件名称 value ： 整型，value值。
     */
    public static void doEventImmediately(String event, int value) {
        GalaxyImpl.doEventImmediately(event, value);
    }


    /**
     * 计时事件 请与doStopDurationEventImmediately配套使用
     * @param event : 字符串类型，事件名称
     */
    public static void doStartDurationEventImmediately(String event) {
        // The Immediately forms pair only with each other, not with the plain doStopDurationEvent.
        GalaxyImpl.doStartDurationEventImmediately(event);
    }
    
    /**
     * 计时事件 请与doStartDurationEventImmediately配套使用
     * @param event : 字符串类型，事件名称
     */
    public static void doStopDurationEventImmediately(String event) {
        GalaxyImpl.doStopDurationEventImmediately(event);

        
    }
    
    /**
     * 立即发送到服务器
     * @param event : 字符串类型，事件名称 tag ：
     *            类型，事件名称的tag信息，用于子属性查询。
     */
    public static void doEventImmediately(String event, String tag) {
        GalaxyImpl.doEventImmediately(event, tag);
    }
    
    /**
     * 立即发送到服务器
     * @param event : 字符串类型，事件名称 tag ：
     *            类型，事件名称的tag信息，用于子属性查询。 value ： 整型，value值。
     */
    public static void doEventImmediately(String event, String tag, int value) {
        GalaxyImpl.doEventImmediately(event, tag, value);

    }
    
    /**
     * 计时事件 请与doStopDurationEventImmediately配套使用
     * @param event : 字符串类型，事件名称 tag ：类型，
     *            事件名称的tag信息，用于子属性查询。
     */
    public static void doStartDurationEventImmediately(String event, String tag) {
        GalaxyImpl.doStartDurationEventImmediately(event, tag);

    }
    
    /**
     * 计时事件 请与doStartDurationEventImmediately配套使用
     * @param event : 字符串类型，事件名称 tag ：类型，
     *            事件名称的tag信息，用于子属性查询。
     */
    public static void doStopDurationEventImmediately(String event, String tag) {
        GalaxyImpl.doStopDurationEventImmediately(event, tag);
    }
    


    /**
     * 立即发送到服务器
     * @param event : 字符串类型，事件名称 tags : 类型，多个子属性的
     *            tag 信息，用于子属性查询。如有多个子属性，以tags为一个Map传入。
     */
    public static void doEventImmediately(String event, Map<String, Object> tags) {
        GalaxyImpl.doEventImmediately(event, tags);

        
    }
    
    /**
     * 立即发送到服务器
     * @param event : 字符串类型，事件名称 tags ： 类型，
     *            多个子属性的tag信息，用于子属性查询。如有多个子属性，以tags为一个Map传入。 value ： 整型，value值。
     */
    public static void doEventImmediately(String event, Map<String, Object> tags, int value) {
        GalaxyImpl.doEventImmediately(event, tags, value);
    }
    
    /**
     * 计时事件 请与doStopDurationEventImmediately配套使用
     * @param event : 字符串类型，事件名称 tags ：类型， 多个子属性的tag信息，用于子属性查询。如有多个子属性，以tags为一个Map传入。
     */
    public static void doStartDurationEventImmediately(String event, Map<String, Object> tags) {
        GalaxyImpl.doStartDurationEventImmediately(event, tags);
    }
    
    /**
     * 计时事件 请与doStartDurationEventImmediately配套使用
     * @param event : 字符串类型，事件名称 tags ：类型， 多个子属性的tag信息，用于子属性查询。如有多个子属性，以tags为一个Map传入。
     */
    public static void doStopDurationEventImmediately(String event, Map<String, Object> tags,
            Map<String, Object> jsonTags) {
        GalaxyImpl.doStopDurationEventImmediately(event, tags, jsonTags);
    }
    
    /**
     * 特殊事件
     * @param event : 事件类型
     * @param attributes : 事件属性
     */
    public static void doSpecialEvent(String event, Map<String, Object> attributes) {
        GalaxyImpl.doSpecialEvent(event, attributes);
    }
    
    public static void doSpecialEventImmediately(String event, Map<String, Object> attributes) {
        GalaxyImpl.doSpecialEventImmediately(event, attributes);
    }

    public static void doEvent(String event, Map<String, Object> tags,
            String destributeTag, long lastingTime, float cpuUsage) {
        // Only doEvent overload carrying a distribute tag, a lasting time and a CPU usage figure;
        // all are passed on untouched.
        GalaxyImpl.doEvent(event, tags, destributeTag, lastingTime, cpuUsage);
    }


    //======反馈
    
    /**
     * 发送新的反馈，获得fid
     * @param openId 用户邮箱
     * @param feedBackContent feedback 内容
     * @param status  上报状态
     * @return  fid
     * 
     */
    public static String sendNewFeedBack(String openId, String feedBackContent, String status) {
        // Performs an HTTP request on the calling thread and returns the new fid for later
        // sendAddedFeedBack and getReplyByFeedBackIds calls.
        return GalaxyFeedbackImpl.sendNewFeedBack(openId, feedBackContent, status);
    }
    
    /**
     * 追加反馈并返回结果码
     */
    public static int sendAddedFeedBack(String feedBackFid, String feedBackContent, String status) {
        // Also blocking; the fid must be one returned by sendNewFeedBack.
        return GalaxyFeedbackImpl.sendAddedFeedBack(feedBackFid, feedBackContent, status);
    }
    
    /**
     * 获取反馈回复
     * @param feedBackFids 需要获取回复的反馈id列表
     * @return FeedbackReplyBean 列表
     */
    public static List<FeedbackReplyBean> getReplyByFeedBackIds(List<String> feedBackFids) {
        // Blocking, and it also reports receipt to the server when replies arrive, so a second
        // call may not see the same replies.
        return GalaxyFeedbackImpl.getReplyByFeedBackIds(feedBackFids);
    }
    
    public static String getDeviceId(Context context) {
        // Reads straight from Tools with the given context, so it works even before init.
        return Tools.getDevicesId(context);
    }
    
    public static String getMac(Context context) {
        return Tools.getMac(context);
    }
    
    public static String getAndroidId(Context context) {
        return Tools.getAndroidId(context);
    }
    
    public static String getGalaxyTag(Context context) {
        return Tools.getGalaxyTag(context);
    }
    
    public static String getNetType(Context context) {
        return Tools.getNetType(context);
    }
    
    public static void setProg(String prog) {
        // Stored in Tools, not in this class.
        Tools.setProg(prog);
    }

}
