/*
 * Holds a QQ app id and key in BaseConfig and reports ShareType.QQ as the platform they belong to.
 */
package com.netease.share.share.qq;

import com.netease.share.base.BaseConfig;
import com.netease.share.base.ShareType;

/**
 * QQ Connect app id and key.
 */
public class QQConfig extends BaseConfig {
    public QQConfig(String appId, String appKey) {
        super(appId, appKey);
    }

    @Override
    public ShareType getShareType() {
        return ShareType.QQ;
    }
}
