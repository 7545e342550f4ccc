/*
 * Passes the WeChat app id and secret to BaseConfig and marks this configuration as the WEIXIN
 * share type.
 */
package com.netease.share.share.wx;

import com.netease.share.base.BaseConfig;
import com.netease.share.base.ShareType;

public class WXConfig extends BaseConfig {
    public WXConfig(String appId, String secret) {
        super(appId, secret);
    }

    @Override
    public ShareType getShareType() {
        return ShareType.WEIXIN;
    }
}
