/*
 * Holds the YiXin app id and secret through BaseConfig and reports YIXIN as its share type.
 */
package com.netease.share.share.yx;

import com.netease.share.base.BaseConfig;
import com.netease.share.base.ShareType;

/**
 * 易信 配置信息。需要开发者从公开平台申请。<br/>
 * Config originated from [易信公开平台].
 */
public class YXConfig extends BaseConfig {


    public YXConfig(String appId, String yxSecret) {
        super(appId, yxSecret);
    }


    @Override
    public ShareType getShareType() {
        return ShareType.YIXIN;
    }
}
