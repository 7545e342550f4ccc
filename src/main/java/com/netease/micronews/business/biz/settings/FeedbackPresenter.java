/*
 * Drives a feedback form. setContent keeps the submit button and the character counter in step
 * with the text. submit builds a FeedbackParams, serializes it to JSON, encrypts it and posts it.
 * attach must run first because it creates the service and the CompositeDisposable that submit
 * uses, and detach disposes any pending request and drops the view. Replies are handled on the
 * main thread: a successful one shows a dialog, and any other shows a toast.
 */
package com.netease.micronews.business.biz.settings;

import android.text.TextUtils;

import com.netease.cm.core.Core;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.base.BasePresenter;
import com.netease.micronews.business.common.CommonUtils;
import com.netease.micronews.core.util.JsonUtils;
import com.netease.micronews.core.util.SystemUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class FeedbackPresenter implements BasePresenter<FeedbackView> {
    /**
     * Inclusive upper bound on the content length that isLengthValid accepts.
     */
    public static final int CONTENT_MAX_COUNT = 1000;

    private FeedbackView mView;
    private ApiService.Feedback mService;
    private CompositeDisposable compositeDisposable;


    @Override
    public void attach(FeedbackView view) {
        mView = view;
        compositeDisposable = new CompositeDisposable();
        mService = Core.http().service(ApiService.Feedback.class);
    }

    @Override
    public void detach() {
        mView = null;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * 提交意见反馈
     *
     * @param content 意见
     * @param phone   电话号码
     */

    public void submit(String content, String phone) {
        FeedbackParams params = new FeedbackParams();

        String passport = AccountController.getInstance().getPassport();

        // A phone number is appended to the passport, so passport "abc" with phone "123" gives
        // "abc_123"; with no phone the passport is sent alone.
        if (!TextUtils.isEmpty(phone)) {
            passport += "_" + phone;
        }
        params.setPassport(passport);
        params.setFeedbackType(1);
        params.setPlatformType(3);
        params.setContent(content);
        params.setAppVersion(SystemUtils.getAppVersion());
        params.setDeviceId(SystemUtils.getDeviceId());
        // The client id joins the device id and the current time in milliseconds, so it changes
        // from one submission to the next.
        params.setClientId(params.getDeviceId() + "_" + System.currentTimeMillis());
        String data = null;
        try {
            // Encrypts with Config.SECRET and URL-encodes the Base64 result; if encryption throws,
            // data stays null and the request below is skipped.
            data = CommonUtils.encrypt(JsonUtils.toJson(params), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(data)) {
            compositeDisposable.add(mService.feedback(ApiService.buildHeaderMap(), data)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(BaseBean resp) throws Exception {
                            if (ApiService.checkSuccess(resp)) {
                                String message = resp.getMessage();
                                // A successful reply that carries no message still shows the
                                // default acknowledgement.
                                if (TextUtils.isEmpty(message)) {
                                    message = "您的反馈我们已经收到";
                                }
                                mView.showDialog(message);
                            } else {
                                mView.showToast(resp.getMessage());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ApiService.onError(throwable);
                        }
                    }));
        }
    }

    public void setContent(String content) {
        mView.setSubmitButtonEnable(isLengthValid(content));
        mView.setContentCount(content == null ? 0 : content.length());
    }

    /**
     * Null or empty text is invalid; text of 1000 characters passes and text of 1001 fails.
     */
    public boolean isLengthValid(String context) {
        return !TextUtils.isEmpty(context) && context.length() <= CONTENT_MAX_COUNT;
    }
}
