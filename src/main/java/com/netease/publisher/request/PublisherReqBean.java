package com.netease.publisher.request;

/**
 * What one publish sends: type 0 text or images, 1 video; the text as digest; the uploaded image
 * URLs comma-joined in imgs or the video URL; the IPublishRequest fills user and device.
 */
public class PublisherReqBean {
    /**
     * A different scale from PublishBean.selectType: select types 1 (text) and 2 (images) both
     * send 0, and 3 (video) sends 1.
     */
    private int type;
    private String digest;
    /**
     * The URLs joined by commas, e.g. two uploads u1 and u2 give "u1,u2".
     */
    private String imgs;
    private String videoUrl;
    private String userId;
    private String deviceId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
