package com.netease.share.share.sina.sinabean;

/**
 * Answer of users/show.json; field names are the JSON keys.
 */
public class SinaUserInfoBean {
    private String name;
    private String profile_image_url;

    public String getName() {
        return name;
    }

    /**
     * The getter keeps the key's underscore so that it matches the field name.
     */
    public String getProfile_image_url() {
        return profile_image_url;
    }
}
