/*
 * Screen for the settings presenter: an update dialog for available update info, or a plain text
 * message.
 */
package com.netease.micronews.business.biz.settings;

import com.netease.micronews.business.base.BaseView;
import com.netease.micronews.business.halley.HalleyUpBeanResp;

public interface SettingsView extends BaseView {
    void showUpdateDialog(HalleyUpBeanResp.UpBean upBean);

    void showMessage(String msg);
}
