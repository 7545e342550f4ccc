/*
 * Filled field by field through setters and then serialized. Only deviceId can be read back, and a
 * field left unset keeps Java's default of null or 0.
 */
package com.netease.micronews.business.biz.settings;

/**
 * One feedback submission; its field names are the keys of the JSON that is sent.
 */
public class FeedbackParams {
    private String passport;
    private int feedbackType;
    private int platformType;
    private String content;
    private String appVersion;
    private String deviceId;
    private String clientId;

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
