package com.netease.share.base;

/**
 * A target's app id and secret from its open platform; ShareManager.init hands them to the target.
 */
public abstract class BaseConfig {

    private final String appId;
    private final String secret;

    public BaseConfig(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    public String getAppId() {
        return appId;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * Chooses which target's setters ShareManager.init calls. A SINA config must be a SinaConfig.
     */
    public abstract ShareType getShareType();
}
