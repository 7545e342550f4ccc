/*
 * Screen driven by the feedback presenter: character count, submit button state, toast and dialog
 * messages, and closing.
 */
package com.netease.micronews.business.biz.settings;

import com.netease.micronews.business.base.BaseView;

public interface FeedbackView extends BaseView {

    void setContentCount(int count);

    void setSubmitButtonEnable(boolean enable);

    void showToast(String msg);

    void showDialog(String msg);

    void finish();
}
