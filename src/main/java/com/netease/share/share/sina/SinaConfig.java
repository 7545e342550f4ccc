/*
 * Passes the Sina app id and secret to BaseConfig, plus an optional redirect URL. With the
 * two-argument constructor, getRedirectUrl returns null.
 */
package com.netease.share.share.sina;

import com.netease.share.base.BaseConfig;
import com.netease.share.base.ShareType;

public class SinaConfig extends BaseConfig {

    private String redirectUrl;

    public SinaConfig(String appId, String secret) {
        super(appId, secret);
    }

    public SinaConfig(String appId, String secret, String redirectUrl) {
        super(appId, secret);
        this.redirectUrl=redirectUrl;
    }

    @Override
    public ShareType getShareType() {
        return ShareType.SINA;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
