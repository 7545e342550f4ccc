/*
 * Holds one push as parsed from JSON. msgId identifies it for de-duplication, and message carries
 * the notification's title and alert text. message.content is itself a JSON string, parsed
 * separately into PushContent, whose type and target decide which page opens.
 */
package com.netease.micronews.business.push;

/**
 * 一条推送：message里是通知的标题和提示，message.content是PushContent的JSON
 */
public class PushBean {

    /**
     * PushService passes this to the push library's needShowPushByUniqueId as the unique id before
     * any notification is shown.
     */
    private String msgId;
    private long timestamp;
    private int type;
    private PushMessage message;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PushMessage getMessage() {
        return message;
    }

    public void setMessage(PushMessage message) {
        this.message = message;
    }

    public static class PushMessage {
        private String alert;
        private String title;
        /**
         * JSON text, not an object. PushManager.sendNotify and PushService.onNotificationOpened
         * each parse it into PushContent.
         */
        private String content;
        private int count;
        private int cutOffPolicy;

        public String getAlert() {
            return alert;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCutOffPolicy(int cutOffPolicy) {
            this.cutOffPolicy = cutOffPolicy;
        }
    }

    /**
     * type 1: target是tid（打开主页），否则target是docid（打开正文）
     */
    public static class PushContent {
        /**
         * PushManager casts this to int and uses it as both the notification id and the
         * PendingIntent request code. A later push with the same id therefore replaces the earlier
         * notification.
         */
        private long id;
        private String title;
        private String content;
        private int type;
        private String target;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }
}
