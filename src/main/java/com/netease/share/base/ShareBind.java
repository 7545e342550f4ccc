/*
 * Mutable login result. Only the target key is fixed at construction; the target fills in the rest
 * after its SDK answers. BaseShare.saveDb stores the whole object as Gson JSON, so fields without
 * getters here, such as the refresh token and expiry, are still kept.
 */
package com.netease.share.base;

/**
 * A third-party login: the target's token, user id, name and avatar.
 */
public class ShareBind {

    /**
     * Final, so a bind never moves to another target after it is created.
     */
    private final int shareType;
    private String accessToken;
    private String refreshToken;
    /**
     * Absolute expiry in epoch milliseconds, as the QQ target computes it: now plus expires_in
     * seconds times 1000.
     */
    private long expires;
    private String userID;
    private String name;
    private String profile;

    /**
     * @param shareType the ShareType key of the target
     */
    public ShareBind(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The avatar URL.
     */
    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
