/*
 * Holds bucket names for mobile pictures and published content.
 */
package com.netease.eggshell;

public class Config {

    public static final String MOBILE_BUCKET_NAME = "mobilepics";

    public static final String PUBLISH_BUCKET_NAME = "dingyue";
}
