package com.xiaomi.mipush.sdk;

/** Stand-in for the Xiaomi push SDK's MiPushMessage. */
public class MiPushMessage {
    private final String mContent;

    MiPushMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
