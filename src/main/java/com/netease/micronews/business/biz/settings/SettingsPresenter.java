/*
 * Backs the settings screen. logout goes straight to the account controller. checkUpdate asks the
 * update manager and then shows either an update dialog or a no-update message on the attached
 * view.
 */
package com.netease.micronews.business.biz.settings;

import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.base.BasePresenter;
import com.netease.micronews.business.halley.HalleyManager;
import com.netease.micronews.business.halley.HalleyUpBeanResp;

public class SettingsPresenter implements BasePresenter<SettingsView> {

    private SettingsView mView;

    @Override
    public void attach(SettingsView view) {
        mView = view;
    }

    @Override
    public void detach() {
        mView = null;
    }


    /**
     * Works without an attached view and reports nothing back to it.
     */
    public void logout() {
        AccountController.getInstance().logout();
    }

    /**
     * The callback ignores a reply that arrives after detach.
     */
    public void checkUpdate() {
        HalleyManager.INSTANCE.checkUpdate(new HalleyManager.UpListener() {
            @Override
            public void hasUpInfo(HalleyUpBeanResp.UpBean upInfo) {
                if (mView == null) {
                    return;
                }
                // A null upInfo means there is no update, so only the message is shown.
                if (upInfo != null) {
                    mView.showUpdateDialog(upInfo);
                } else {
                    mView.showMessage("暂无更新，别点了");
                }
            }
        });
    }
}
