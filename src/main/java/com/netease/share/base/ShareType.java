package com.netease.share.base;

/**
 * Share and login targets. The key is stored as the account's login way, the type names a saved bind.
 */
public enum ShareType {
    /**
     * Keys and type names are stored, so keep the existing ones when adding a target.
     */
    WEIXIN(1, "weixin"),
    WEIXIN_TIMELINE(2, "weixin_timeline"),
    SINA(3, "sina"),
    QQ(4, "qq"),
    YIXIN(5, "yixin"),
    YIXIN_TIMELINE(6, "yixin_timeline");

    private final int key;
    private final String type;

    ShareType(int key, String type) {
        this.key = key;
        this.type = type;
    }

    public int getKey() {
        return key;
    }

    public String getType() {
        return type;
    }
}
