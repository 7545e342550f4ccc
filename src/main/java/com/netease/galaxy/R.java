package com.netease.galaxy;

public final class R {

    public static final class string {
        // name of the app
        public static final int app_name = 0x7f0c0021;
    }
}
