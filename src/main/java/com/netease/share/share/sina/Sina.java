/*
 * Wraps Weibo sharing and login behind one lazily created instance. The constructor installs the
 * Weibo SDK with the static app id, redirect URL and SCOPE, so setAppId and setRedirectUrl must
 * run before the first getInstance. Sharing takes two steps: createMsg builds a WeiboMultiMessage
 * and keeps it in a field, then sendMsg launches the host app's SinaEntryActivity. Login runs in
 * order through startAuth, the SSO result passed in through onActivityResult, SelfWbAuthListener
 * and createUserInfo. The last step fills a ShareBind, saves it and notifies the stored auth
 * callback.
 */
package com.netease.share.share.sina;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.cm.core.Core;
import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.Callback;
import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.log.NTLog;
import com.netease.share.base.BaseShare;
import com.netease.share.base.IAuth;
import com.netease.share.base.IShare;
import com.netease.share.base.OnAuthCallback;
import com.netease.share.base.OnShareCallback;
import com.netease.share.base.ShareArgs;
import com.netease.share.base.ShareBind;
import com.netease.share.base.ShareManager;
import com.netease.share.base.ShareType;
import com.netease.share.share.sina.sinabean.SinaUserInfoBean;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * 新浪分享
 */

public class Sina extends BaseShare<WeiboMultiMessage> implements IShare<WeiboMultiMessage>, IAuth {

    private static Sina mInstance;
    public static String sAppId;
    public static String sSecret;
    public static String sRedirectUrl;
    /**
     * This comma-separated permission list goes into AuthInfo in the constructor, so it applies to
     * every authorization this instance starts.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";
    /**
     * Kept after startAuth so that onActivityResult can hand the SSO result back to the same
     * handler. It is null until the first authorization.
     */
    private SsoHandler mSsoHandler;
    private SinaService mSinaService;
    /**
     * The latest createMsg result, replaced on every call; getWeiboMessage returns it.
     */
    private WeiboMultiMessage weiboMessage;

    /**
     * Builds the shared instance on the first call only. It checks again inside the lock so two
     * racing threads cannot both construct it.
     */
    public static Sina getInstance() {
        if (mInstance==null) {
            synchronized (Sina.class) {
                if (mInstance==null) {
                    mInstance=new Sina();
                }
            }
        }
        return mInstance;
    }

    public static void setAppId(String appId) {
        sAppId=appId;
    }

    public static void setSecret(String secret) {
        sSecret=secret;
    }

    public static void setRedirectUrl(String redirectUrl) {
        sRedirectUrl=redirectUrl;
    }

    /**
     * sAppId and sRedirectUrl are read at construction, so values set afterwards never reach the
     * installed SDK.
     */
    public Sina() {
        WbSdk.install(getContext(), new AuthInfo(getContext(), sAppId, sRedirectUrl, SCOPE));
        setIShare(this);
        setIAuth(this);
    }

    /**
     * Each part is added on its own: text when content is non-empty, a webpage when webUrl is
     * non-empty, and an image when localPath or localImage is given, with localPath taking
     * precedence. For example, content "hi" with an empty webUrl and only localImage set gives a
     * text and image message with no webpage.
     */
    @Override
    public WeiboMultiMessage createMsg(ShareArgs args) {
        String title=args.getTitle();
        String content=args.getContent();
        String localPath=args.getLocalPath();
        String netImage=args.getNetImage();
        Bitmap localImage=args.getLocalImage();
        Bitmap defaultThumb=args.getDefaultThumb();
        String musicUrl=args.getMusicUrl();
        String videoUrl=args.getVideoUrl();
        String webUrl=args.getWebUrl();

        weiboMessage=new WeiboMultiMessage();

        //text
        if (!TextUtils.isEmpty(content)) {
            TextObject textObject=new TextObject();
            textObject.text=content;
            textObject.title=title;
            textObject.actionUrl=webUrl;
            weiboMessage.textObject=textObject;
        }

        //webpage
        if (!TextUtils.isEmpty(webUrl)) {
            WebpageObject mediaObject=new WebpageObject();
            mediaObject.identify=Utility.generateGUID();
            mediaObject.title=title;
            mediaObject.description=content;
            mediaObject.setThumbImage(defaultThumb);
            mediaObject.actionUrl=webUrl;
            weiboMessage.mediaObject=mediaObject;
        }

        if (!TextUtils.isEmpty(localPath)) {
            ImageObject imageObject=new ImageObject();
            imageObject.setImageObject(BitmapFactory.decodeFile(localPath));
            weiboMessage.imageObject=imageObject;
        } else if (localImage!=null) {
            ImageObject imageObject=new ImageObject();
            imageObject.setImageObject(localImage);
            weiboMessage.imageObject=imageObject;
        }

        return weiboMessage;
    }

    public WeiboMultiMessage getWeiboMessage() {
        return weiboMessage;
    }

    /**
     * Returns silently, with no callback, when there is no activity or no message. The intent
     * carries no extras, so the message is not passed through it and stays available from
     * getWeiboMessage.
     */
    @Override
    public void sendMsg(WeiboMultiMessage weiboMessage, OnShareCallback shareCallback) {
        if (getActivity()==null || weiboMessage==null) return;
        String packageName=ShareManager.getContext().getPackageName();
        Intent intent=new Intent();
        // The class name is the host package plus a fixed suffix. For example, package
        // com.example.app targets com.example.app.sinapi.SinaEntryActivity, so the host app must
        // declare that activity for startActivity to succeed.
        intent.setClassName(packageName, packageName+".sinapi.SinaEntryActivity");
        getActivity().startActivity(intent);
    }

    @Override
    public void release() {
    }

    /**
     * Without an activity, nothing happens and no callback fires. The callback is stored after
     * authorize and is read through getOnAuthCallback whenever a result arrives.
     */
    @Override
    public void startAuth(OnAuthCallback onAuthCallback) {
        if (getActivity()==null) return;
        mSsoHandler=new SsoHandler(getActivity());
        mSsoHandler.authorize(new SelfWbAuthListener());
        setOnAuthCallback(onAuthCallback);
    }

    private MultiImageObject getMultiImageObject() {
        MultiImageObject multiImageObject=new MultiImageObject();
        ArrayList<Uri> pathList=new ArrayList<>();
        pathList.add(Uri.fromFile(new File("")));
        multiImageObject.setImageList(pathList);
        return multiImageObject;
    }

    /**
     * The hosting activity must forward its onActivityResult here for SSO login to finish. Before
     * any startAuth the handler is null and the call is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        if (mSsoHandler!=null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Reports the app as installed without checking the device.
     */
    @Override
    public boolean isInstallApp() {
        return true;
    }

    /**
     * The second login step asks the user endpoint for the profile, using the bind's token and
     * uid. The bind is saved before onAuthSuccess fires, so listeners see a stored record. A null
     * result ends the flow with no callback.
     */
    private void createUserInfo(ShareBind shareBind) {
        mSinaService=Core.http().service(SinaService.class);
        Call<SinaUserInfoBean> call=mSinaService.getSinaUserInfo(shareBind.getAccessToken(), shareBind.getUserID());
        call.enqueue(new Callback<SinaUserInfoBean>() {
            @Override
            public void onSuccess(SinaUserInfoBean result) {
                if (result!=null) {
                    shareBind.setName(result.getName());
                    shareBind.setProfile(result.getProfile_image_url());
                    saveDb(ShareType.SINA.getType(), shareBind);
                    if (getOnAuthCallback()!=null) {
                        getOnAuthCallback().onAuthSuccess(ShareType.SINA.getKey(), shareBind);
                    }
                }
            }

            @Override
            public void onFailure(Failure failure) {
                NTLog.e(TAG, "get user info failed");
                if (getOnAuthCallback()!=null) {
                    getOnAuthCallback().onError("get user info failed with sina");
                }
            }
        });
    }

    private class SelfWbAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(Oauth2AccessToken mAccessToken) {
            // An invalid session ends the login silently, without reaching createUserInfo or any
            // callback.
            if (mAccessToken.isSessionValid()) {
                String token=mAccessToken.getToken();
                String refreshToken=mAccessToken.getRefreshToken();
                String uid=mAccessToken.getUid();
                long expires_in=mAccessToken.getExpiresTime();
                ShareBind shareBind=new ShareBind(ShareType.SINA.getKey());
                shareBind.setAccessToken(token);
                shareBind.setRefreshToken(refreshToken);
                // The stored expiry is the current time plus the value getExpiresTime returns,
                // added unchanged.
                shareBind.setExpires(System.currentTimeMillis()+expires_in);
                shareBind.setUserID(uid);
                createUserInfo(shareBind);
            }
        }

        @Override
        public void cancel() {
            NTLog.e(TAG, "get access_token cancel");
            if (getOnAuthCallback()!=null) {
                getOnAuthCallback().onError("get access_token cancel with sina");
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            NTLog.e(TAG, "get access_token failed");
            if (getOnAuthCallback()!=null) {
                getOnAuthCallback().onError("get access_token failed with sina");
            }
        }
    }
}
