/*
 * Callbacks through which a view receives the result codes of login and profile requests.
 */
package com.netease.micronews.business.biz.account;

import com.netease.account.AccountResultCode;
import com.netease.micronews.business.base.BaseView;

public interface AccountView extends BaseView {
    void login(AccountResultCode code);

    void profile(AccountResultCode resultCode);
}
