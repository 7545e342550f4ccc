package com.netease.micronews.business.halley;

import com.netease.micronews.business.base.BaseBean;

import java.io.Serializable;

/**
 * Reply to the update check: up is null when there is no newer version.
 */
public class HalleyUpBeanResp extends BaseBean {
    /**
     * Null when there is no newer version, so check before reading UpBean.
     */
    private UpBean up;

    public UpBean getUp() {
        return up;
    }

    /**
     * upgradeType "force_update" is a version the user may not decline.
     */
    public static class UpBean implements Serializable {
        /**
         * There are no setters; the fields are filled only when the reply JSON is parsed. It is
         * Serializable so it can travel in an Intent or Bundle.
         */
        private String version;
        private String upgradeType;
        private String description;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getUpgradeType() {
            return upgradeType;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }
    }
}
