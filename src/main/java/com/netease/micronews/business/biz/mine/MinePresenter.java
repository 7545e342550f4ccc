/*
 * Handles profile edits for the "mine" screen and reacts to account changes while a view is
 * attached. attach registers the presenter as an account listener under its toString() key, and
 * detach removes it under the same key, so each attach needs a matching detach. setSex,
 * setNickname and setAvatar send a change on an io thread and handle the reply on the main thread:
 * on success they write the new value into AccountController, and on a rejected reply, an error or
 * an exception while building the request they call refresh(false) on the view if one is attached.
 * uploadAvatar first uploads an image and then passes the first returned address to setAvatar.
 */
package com.netease.micronews.business.biz.mine;

import android.content.Context;
import android.text.TextUtils;

import com.netease.account.AccountResultCode;
import com.netease.cm.core.Core;
import com.netease.cm.core.log.NTLog;
import com.netease.eggshell.upload.OnUploadListener;
import com.netease.eggshell.upload.Uploader;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.account.AccountInfoListener;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.base.BasePresenter;
import com.netease.micronews.business.common.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * "我的" 视图控制器实现类
 */
public class MinePresenter implements BasePresenter<MineView>, AccountInfoListener{

    private static final String TAG = "MinePresenter";

    /**
     * Null before attach and after detach; every callback checks it before use.
     */
    private MineView mView;

    @Override
    public void attach(MineView view) {
        this.mView = view;
        AccountController.getInstance().addAccountInfoListener(this.toString(), this);
    }

    @Override
    public void detach() {
        this.mView = null;
        AccountController.getInstance().removeAccountInfoListener(this.toString());
    }

    /**
     * Login results need no action here.
     */
    @Override
    public void login(AccountResultCode resultCode) {

    }

    @Override
    public void logout(AccountResultCode resultCode) {
        // Only a successful logout or profile change refreshes the view, with true since the
        // account info changed.
        if (mView != null && resultCode == AccountResultCode.SUCCESS) {
            mView.refresh(true);
        }
    }

    @Override
    public void profile(AccountResultCode resultCode) {
        if (mView != null && resultCode == AccountResultCode.SUCCESS) {
            mView.refresh(true);
        }
    }


    /**
     * 保存性别信息
     * @param sex 性别
     */
    public void setSex(final int sex) {
        // Building the JSON or encrypting it may throw; the catch below reports that as a failed
        // change, the same way as a server error.
        try {
            JSONObject json = new JSONObject();
            // The body holds the passport and the gender as text, so sex 1 is sent as "1"; the
            // whole body is encrypted by CommonUtils.encrypt before sending.
            json.put("passport", AccountController.getInstance().getPassport());
            json.put("gender", String.valueOf(sex));
            String content = CommonUtils.encrypt(json.toString(), true);
            Core.http()
                    .service(ApiService.Account.class)
                    .gender(ApiService.buildHeaderMap(),
                            content)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(BaseBean resp) throws Exception {
                            // The sex is saved locally only after a success reply, so a rejected
                            // request leaves the stored value as it was.
                            if (ApiService.checkSuccess(resp)) {
                                AccountController.getInstance().setSex(sex);
                            } else {
                                if (mView != null) {
                                    mView.refresh(false);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Unlike updateAccountInfo, network errors here are not passed to
                        // ApiService.onError.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            if (mView != null) {
                                mView.refresh(false);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            if (mView != null) {
                mView.refresh(false);
            }
        }
    }

    /**
     * 保存昵称信息
     * @param nickname 昵称
     */
    public void setNickname(String nickname) {
        // Passing null for the avatar keeps it out of the request and out of the local update.
        updateAccountInfo(nickname, null);
    }

    /**
     * 保存头像信息
     * @param avatarUrl 头像Url
     */
    public void setAvatar(String avatarUrl) {
        updateAccountInfo(null, avatarUrl);
    }

    /**
     * A null or empty argument is left out of the parameters and is not written locally
     * afterwards; if both are empty the request is still sent with an empty map.
     */
    private void updateAccountInfo(final String nickname, final String avatarUrl) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            if (!TextUtils.isEmpty(nickname)) {
                paramsMap.put("nickname", nickname);
            }
            if (!TextUtils.isEmpty(avatarUrl)) {
                paramsMap.put("avatar", avatarUrl);
            }
            Core.http()
                    .service(ApiService.Comments.class)
                    .nickname(
                            "YOUR_PRODUCT_KEY",
                            ApiService.buildHeaderMap(),
                            paramsMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseBean>() {
                        @Override
                        public void accept(BaseBean resp) throws Exception {
                            // Local values change only after a success reply, and only for the
                            // fields that were sent.
                            if (ApiService.checkSuccess(resp)) {
                                if (!TextUtils.isEmpty(nickname)) {
                                    AccountController.getInstance().setNickname(nickname);
                                }
                                if (!TextUtils.isEmpty(avatarUrl)) {
                                    AccountController.getInstance().setAvatar(avatarUrl);
                                }
                            } else {
                                if (mView != null) {
                                    mView.refresh(false);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Errors both refresh the view with false and go to ApiService.onError.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            if (mView != null) {
                                mView.refresh(false);
                            }

                            ApiService.onError(throwable);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            if (mView != null) {
                mView.refresh(false);
            }
        }
    }

    /**
     * 上传图片，成功后设为头像
     */
    public void uploadAvatar(Context context, ArrayList<String> pathList) {
        // A null or empty list does nothing.
        if (pathList != null && pathList.size() > 0) {
            NTLog.w("pic select result", pathList.toString());

            // Uploads every selected path; the start, pause, stop and progress callbacks do
            // nothing.
            Uploader.with(context)
                    .setNosBucket("mobilepics")
                    .upload(null, pathList, new OnUploadListener() {
                        @Override
                        public void onStart(String fileId) {

                        }

                        @Override
                        public void onPause(String fileId) {

                        }

                        @Override
                        public void onStop(String fileId) {

                        }

                        @Override
                        public void onSuccess(String fileId, List<String> list) {
                            // Only the first returned address becomes the avatar, and it goes
                            // through setAvatar, so it gets the same request and local update as a
                            // typed change; an empty result is ignored.
                            if(list != null && !list.isEmpty()){
                                setAvatar(list.get(0));
                            }
                        }

                        @Override
                        public void onFailure(String fileId, String message) {
                            // Upload failures go to ApiService.onError with the message, and the
                            // view is not asked to refresh.
                            ApiService.onError(message);
                        }

                        @Override
                        public void onProgressUpdate(String fileId, long progress, long total) {

                        }
                    });
        }
    }
}
