/*
 * View contract whose only request is to refresh what it shows.
 */
package com.netease.micronews.business.biz.account;

import com.netease.micronews.business.base.BaseView;

public interface LoginView extends BaseView {
    void refresh();
}
