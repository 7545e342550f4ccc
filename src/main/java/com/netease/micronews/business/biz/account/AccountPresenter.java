/*
 * Connects an account screen to the shared AccountController. attach registers this presenter as
 * an account-info listener keyed by its toString value, and detach removes that key and clears the
 * view. Login, social login and the register and forget URL lookups pass straight through to the
 * controller. Login and profile results go to the view only while one is attached, and logout
 * results are dropped.
 */
package com.netease.micronews.business.biz.account;

import com.netease.account.AccountResultCode;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.account.AccountInfoListener;
import com.netease.micronews.business.base.BasePresenter;
import com.netease.share.base.ShareBind;

public class AccountPresenter implements BasePresenter<AccountView>, AccountInfoListener {
    private static final String TAG = "AccountPresenter";

    private AccountView mView;

    @Override
    public void attach(AccountView view) {
        mView = view;
        // The key comes from this object's toString, so detach must run on the same instance to
        // remove this registration.
        AccountController.getInstance().addAccountInfoListener(toString(), this);
    }

    @Override
    public void detach() {
        mView = null;
        AccountController.getInstance().removeAccountInfoListener(toString());
    }

    public void login(String accountName, String password) {
        AccountController.getInstance().login(accountName, password);
    }

    public void snsLogin(ShareBind bind) {
        AccountController.getInstance().snsLogin(bind);
    }

    public String getRegisterUrl() {
        return AccountController.getInstance().getRegisterUrl();
    }

    public String getForgetUrl() {
        return AccountController.getInstance().getForgetUrl();
    }

    @Override
    public void login(AccountResultCode resultCode) {
        if (mView != null) {
            mView.login(resultCode);
        }
    }

    @Override
    public void logout(AccountResultCode resultCode) {

    }

    @Override
    public void profile(AccountResultCode resultCode) {
        if (mView != null) {
            mView.profile(resultCode);
        }
    }


}
