package com.sina.weibo.sdk.utils;

import java.util.UUID;

/** Stand-in for the Weibo 4.x SDK's utilities. */
public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
