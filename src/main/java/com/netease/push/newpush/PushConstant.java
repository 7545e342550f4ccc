/*
 * Shared constants for push: payload field names, push type codes, display state codes, platform
 * names, log settings, receiver actions and extra keys. The platform values here ("xiaomi",
 * "getui", "netease") differ from the "platform_*" strings in NtesPushManager, so the two sets
 * cannot be used in place of each other.
 */
package com.netease.push.newpush;

public class PushConstant {
    /**
     * Push switch values: 0 is closed and 1 is open.
     */
    public static final int CLOSE_PUSH = 0;
    public static final int OPEN_PUSH = 1;
    public static final String NONE = "none";
    public static final String LOG_1 = "1";
    public static final String LOG_2 = "2";
    public static final String LOG_3 = "3";
    public static final String LOG_4 = "4";
    public static final String LOG_5 = "5";
    public static final String LOG_6 = "6";
    /**
     * Key names for log settings, kept apart from the level values above.
     */
    public static final String LOG_LEVEL = "logLevel";
    public static final String LOG_SIZE = "logSize";
    /**
     * CLOSE_SYSTEM_LOG is "1" and OPEN_SYSTEM_LOG is "0", the reverse of CLOSE_PUSH and OPEN_PUSH.
     * Keep the two pairs apart.
     */
    public static final String CLOSE_SYSTEM_LOG = "1";
    public static final String OPEN_SYSTEM_LOG = "0";
    public static final String FEEDBACK = "feedback";
    public static final String SYSTEM_LOG = "systemLog";
    public static final String OPEN_UPLOAD_SHARED = "openUploadShared";
    /**
     * Log category keys, followed by the field keys used inside them.
     */
    public static final String LOG_TYPE_USER = "userInfo";
    public static final String LOG_TYPE_DEVICE = "deviceInfo";
    public static final String LOG_TYPE_DEVICE_ID = "deviceId";
    public static final String LOG_TYPE_USER_INIT_ID = "initId";
    public static final String LOG_TYPE_USER_ACCOUNT = "account";
    public static final String LOG_TYPE_USER_TOKEN = "token";
    /**
     * Payload field names that are read from incoming messages.
     */
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String CONTENT = "content";
    public static final String TIMESTAMP = "timestamp";
    public static final String ID = "id";
    public static final String MSG_ID = "msgId";
    public static final String TEMPLATE_ACTIVITY = "activity";   //template type
    public static final String TEMPLATE = "template";
    public static final String SKIP = "skip";
    public static final String VIEW = "view";
    public static final String VSID = "vsid";
    public static final String DOCID = "docid";
    public static final String SID = "sid";
    public static final String LUOBOID = "luoboid";
    public static final String EXPERTID = "expertid";
    public static final String LIVEROOMID = "liveRoomid";
    public static final String BOARD_ID = "boardid";

    /**
     * More payload keys, for ids, links, images and the target package.
     */
    public static final String PID = "pid";
    public static final String VID = "vid";
    public static final String URL = "url";
    public static final String WEB_URL = "webUrl";
    public static final String SCHEME_URL = "schemeUrl";
    public static final String COMMENT = "comment";
    public static final String IMG_URL = "imgUrl";
    public static final String BIG_IMG_URL = "bigImageUrl";
    public static final String INTEREST = "interest";
    public static final String API = "api";
    public static final String PACKAGE_NAME = "packageName";
    /**
     * 标识跳转类型
     */
    public static final String SKIP_TYPE = "skipType";
    public static final String SKIP_ID = "skipId";

    /**
     * Attachment, type and topic keys. After them come the platform names as strings.
     */
    public static final String ATTACHMENT = "attachment";
    public static final String TYPE = "type";
    public static final String TOPIC = "topic";
    public static final String PLATFORM_XM = "xiaomi";
    public static final String PLATFORM_GT = "getui";
    public static final String PLATFORM_HY = "netease";
    /**
     * Aliases, so PUSH_SDK_GT equals PLATFORM_GT and PUSH_SDK_XM equals PLATFORM_XM.
     */
    public static final String PUSH_SDK_GT = PLATFORM_GT;
    public static final String PUSH_SDK_XM = PLATFORM_XM;

    public static final String PUSH_HY_RECEIVER_ACTON = "news.163.com";
    /**
     * Keys for the push id, the push type and the from-push flags.
     */
    public static final String PARAM_PUSH_ID = "param_push_id";
    public static final String PARAM_PUSH_TYPE = "param_push_type";
    public static final String PARAM_FROM_PUSH = "from_push";
    public static final String PARAM_FROM_REAL_PUSH = "from_real_push";

    /**
     * PUSH_TYPE is the key. The codes below are strings from "0" to "9", so they must be compared
     * as text.
     */
    public static final String PUSH_TYPE = "pushtype";
    public static final String PUSH_TYPE_NEWS = "0";
    public static final String PUSH_TYPE_COMMENT = "1";
    public static final String PUSH_TYPE_IMPORTANT = "2";
    public static final String PUSH_TYPE_LOG = "3";
    public static final String PUSH_TYPE_OLYMPICS = "4";
    public static final String PUSH_TYPE_VIEW = "5";
    public static final String PUSH_TYPE_COMMENT_ALL = "6";
    public static final String PUSH_TYPE_SUBSCRIBE = "7";
    public static final String PUSH_TYPE_LIVE = "8";
    public static final String PUSH_TYPE_API = "9";

    /**
     * Display states in increasing order: received 0, shown 1, clicked 2.
     */
    public static final int STATE_RECEIVED = 0;
    public static final int STATE_SHOW = 1;
    public static final int STATE_CLICK = 2;
    public static final String REGIST_TYPE = "android";
    public static final String PUSH_STYLE = "style";


    /**
     * Keys and an action for passing push data on, each with its own string value.
     */
    public static final String TEMPLATE_ACTIVITY_DATA = "template_activity_data";
    public static final String PUSH_RECEIVER_ACTION = "com.netease.newsreader.activity.push.receiver";

    public static final String BEAN_PUSH = "bean_push";
    public static final String BROADCAST = "broadcast";
}
