package com.netease.micronews.business.account;

import java.io.Serializable;

/**
 * A user as the profile and comment replies give it; gender 1 is male.
 */
public class UserBean implements Serializable {
    private String userid;
    private String nickname;
    private String avatar;
    private int gender;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the same field as getNickname(); both spellings read the one nickname value.
     */
    public String getNickName() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }
}
