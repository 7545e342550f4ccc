/*
 * Adds a profile-result callback to AccountListener, which AccountController notifies.
 */
package com.netease.micronews.business.account;

import com.netease.account.AccountListener;
import com.netease.account.AccountResultCode;

public interface AccountInfoListener extends AccountListener {

    public void profile(AccountResultCode accountResultCode);
}
