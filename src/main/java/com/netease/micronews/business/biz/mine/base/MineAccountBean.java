/*
 * Plain data holder for the account part of the mine page: the account entity and a prompt text
 * shown with it, each with a getter and setter.
 */
package com.netease.micronews.business.biz.mine.base;

import com.netease.micronews.business.account.AccountEntity;
import com.netease.micronews.business.base.BaseBean;

public class MineAccountBean extends BaseBean {

    //用户账号信息
    private AccountEntity account;

    //用户账号提示信息
    private String accountPrompt;

    public void setAccount(AccountEntity account) {
        this.account = account;
    }

    public AccountEntity getAccount() {
        return account;
    }

    public void setAccountPrompt(String accountPrompt) {
        this.accountPrompt = accountPrompt;
    }

    public String getAccountPrompt() {
        return accountPrompt;
    }
}
