/*
 * Singleton QQ login target. The constructor creates the Tencent client from the static app id and
 * registers this object as the IAuth. startAuth opens the QQ client's login and turns the returned
 * JSON into a ShareBind holding token, expiry and openid. It then fetches the nickname and avatar
 * over HTTP, and only when that fetch succeeds is the bind saved and passed to onAuthSuccess. Each
 * error or cancel goes through onAuthError, which logs and then calls onError.
 */
package com.netease.share.share.qq;

import android.text.TextUtils;

import com.netease.cm.core.Core;
import com.netease.cm.core.call.Callback;
import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.log.NTLog;
import com.netease.share.base.BaseShare;
import com.netease.share.base.IAuth;
import com.netease.share.base.OnAuthCallback;
import com.netease.share.base.ShareBind;
import com.netease.share.base.ShareType;
import com.netease.share.share.qq.qqbean.QQUserInfoBean;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ login: the QQ client's token, then the user's nickname and avatar from graph.qq.com.
 */
public class QQ extends BaseShare<Void> implements IAuth {

    /**
     * Public and static so ShareManager.init can set it before the singleton is built. A later
     * change does not reach the Tencent client that already exists, though it is still sent with
     * the user-info request.
     */
    public static String sAppId;
    private static QQ mInstance;
    private final Tencent mTencent;

    /**
     * setAppId must run before the first call.
     */
    public static synchronized QQ getInstance() {
        // Built lazily under the class lock, so there is one instance per process.
        if (mInstance == null) {
            mInstance = new QQ();
        }
        return mInstance;
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    private QQ() {
        // getContext returns ShareManager's application context, which is null if init has not
        // run.
        mTencent = Tencent.createInstance(sAppId, getContext());
        setIAuth(this);
    }

    @Override
    public void startAuth(OnAuthCallback onAuthCallback) {
        // Needs the activity stored by BaseShare.auth. If that activity has been collected, the
        // call returns quietly and no callback fires.
        if (getActivity() == null) return;
        // The callback is kept on the shared instance, so a second startAuth before the first
        // finishes makes both results reach the newer callback.
        setOnAuthCallback(onAuthCallback);
        mTencent.login(getActivity(), "get_user_info", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The cast expects the SDK to hand back a JSONObject. optString and optLong give
                // an empty string and 0 for missing keys.
                JSONObject json = (JSONObject) response;
                ShareBind shareBind = new ShareBind(ShareType.QQ.getKey());
                shareBind.setAccessToken(json.optString("access_token"));
                // expires_in is in seconds; for example, 3600 becomes the current time plus
                // 3,600,000 ms.
                shareBind.setExpires(System.currentTimeMillis() + json.optLong("expires_in") * 1000);
                shareBind.setUserID(json.optString("openid"));
                createUserInfo(shareBind);
            }

            @Override
            public void onError(UiError uiError) {
                onAuthError("get access_token failed with qq");
            }

            @Override
            public void onCancel() {
                onAuthError("get access_token cancel with qq");
            }
        });
    }

    private void createUserInfo(final ShareBind shareBind) {
        Core.http().service(QQService.class)
                .getQQUserInfo(shareBind.getAccessToken(), sAppId, shareBind.getUserID())
                .enqueue(new Callback<QQUserInfoBean>() {
                    @Override
                    public void onSuccess(QQUserInfoBean result) {
                        // A null result ends the flow with neither a success nor an error
                        // callback.
                        if (result != null) {
                            shareBind.setName(result.getNickname());
                            // the 100 px avatar, else the 40 px one
                            shareBind.setProfile(TextUtils.isEmpty(result.getFigureurl_qq_2())
                                    ? result.getFigureurl_qq_1() : result.getFigureurl_qq_2());
                            // Saved under the type "qq" before the callback runs, so the bind is
                            // on disk by the time onAuthSuccess sees it.
                            saveDb(ShareType.QQ.getType(), shareBind);
                            if (getOnAuthCallback() != null) {
                                getOnAuthCallback().onAuthSuccess(ShareType.QQ.getKey(), shareBind);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Failure failure) {
                        // A failed user-info request fails the whole login, even though the token
                        // was already obtained.
                        onAuthError("get user info failed with qq");
                    }
                });
    }

    private void onAuthError(String msg) {
        NTLog.e(TAG, msg);
        if (getOnAuthCallback() != null) {
            getOnAuthCallback().onError(msg);
        }
    }
}
