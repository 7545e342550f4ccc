/*
 * Wraps the WeChat open API for sharing and login behind one instance, whose constructor registers
 * sAppId. setAppId and setSecret must therefore run before the first getInstance. For login,
 * startAuth asks the WeChat app for a code, and the caller hands that code to createAccessToken.
 * createAccessToken exchanges it for a token, then createUserInfo fetches the profile, saves the
 * ShareBind and notifies the stored callback. Sharing builds one WXMediaMessage in createMsg and
 * sends it to chat or timeline according to mType.
 */
package com.netease.share.share.wx;

import android.graphics.Bitmap;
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
import com.netease.share.share.wx.wxbean.WXAuthBean;
import com.netease.share.share.wx.wxbean.WXUserInfoBean;
import com.netease.share.utils.GifUtils;
import com.netease.share.utils.ImgUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeiXin extends BaseShare<WXMediaMessage> implements IShare<WXMediaMessage>, IAuth {

    public static String sAppId;
    public static String sSecret;

    private static WeiXin mInstance;
    private final IWXAPI mWXApi; //IWXAPI 是第三方app和微信通信的openapi接口
    /**
     * The threshold that isSupportShareTimeline compares with the API level the installed WeChat
     * app reports.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private WXService mWXService;

    /**
     * Builds the instance on first use, and again after release clears it.
     */
    public synchronized static WeiXin getInstance() {
        if (mInstance==null) {
            synchronized (WeiXin.class) {
                if (mInstance==null) {
                    mInstance=new WeiXin();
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

    /**
     * sAppId is read once here, so a later setAppId does not re-register this instance.
     */
    private WeiXin() {
        mWXApi=WXAPIFactory.createWXAPI(ShareManager.getContext(), sAppId, true);
        mWXApi.registerApp(sAppId); //将应用注册到微信
        setIShare(this);
        setIAuth(this);
    }

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    //判断当前版本是否支持发送到朋友圈
    public boolean isSupportShareTimeline() {
        return mWXApi.getWXAppSupportAPI()>=TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * Nothing in this class receives the reply, so the returned code has to reach
     * createAccessToken from outside. The callback is stored after sendReq and is looked up when
     * the later network steps finish.
     */
    @Override
    public void startAuth(OnAuthCallback onAuthCallback) {
        SendAuth.Req req=new SendAuth.Req();
        req.scope="snsapi_userinfo";
        req.state="carjob_wx_login";
        mWXApi.sendReq(req); //发送请求，获取code
        setOnAuthCallback(onAuthCallback);
    }

    //通过code获取access_token
    public void createAccessToken(String code) {
        if (!TextUtils.isEmpty(code)) {
            mWXService=Core.http().service(WXService.class);
            Call<WXAuthBean> call=mWXService.getWxAccessToken(sAppId, sSecret, code, "authorization_code");
            call.enqueue(new Callback<WXAuthBean>() {
                @Override
                public void onSuccess(WXAuthBean result) {
                    // A null result ends the login with no callback.
                    if (result!=null) {
                        ShareBind shareBind=new ShareBind(ShareType.WEIXIN.getKey());
                        shareBind.setAccessToken(result.getAccess_token());
                        // Stored as current time plus getExpires_in converted from seconds to
                        // milliseconds.
                        shareBind.setExpires(System.currentTimeMillis()+result.getExpires_in() * 1000L);
                        shareBind.setRefreshToken(result.getRefresh_token());
                        // The openid becomes the user id that createUserInfo sends with the token.
                        // For example, expires_in 7200 adds 7,200,000 ms to the stored expiry.
                        shareBind.setUserID(result.getOpenid());
                        createUserInfo(shareBind);
                    }
                }

                @Override
                public void onFailure(Failure failure) {
                    NTLog.e(TAG, "get access_token failed");
                    if (getOnAuthCallback()!=null) {
                        getOnAuthCallback().onError("get access_token failed with wx");
                    }
                }
            });
        }
    }

    //获取用户信息
    public void createUserInfo(ShareBind shareBind) {
        mWXService=Core.http().service(WXService.class);
        Call<WXUserInfoBean> call=mWXService.getWxUserInfo(shareBind.getAccessToken(), shareBind.getUserID());
        call.enqueue(new Callback<WXUserInfoBean>() {
            @Override
            public void onSuccess(WXUserInfoBean result) {
                if (result!=null) {
                    shareBind.setName(result.getNickname());
                    shareBind.setProfile(result.getHeadimgurl());
                    saveDb(ShareType.WEIXIN.getType(), shareBind);
                    if (getOnAuthCallback()!=null) {
                        getOnAuthCallback().onAuthSuccess(ShareType.WEIXIN.getKey(), shareBind);
                    }
                }
            }

            @Override
            public void onFailure(Failure failure) {
                super.onFailure(failure);
                NTLog.e(TAG, "get user info failed");
                if (getOnAuthCallback()!=null) {
                    getOnAuthCallback().onError("get user info failed with wx");
                }
            }
        });
    }

    /**
     * Exactly one media object is chosen, and the first non-empty field wins in this order: music,
     * video, webpage, network image, local path, then plain text. A local path becomes an emoji
     * object when GifUtils reports a GIF, and an image by path otherwise. For example, setting
     * both webUrl and localPath gives a webpage object.
     */
    @Override
    public WXMediaMessage createMsg(ShareArgs args) {
        //判断传入的分享类型来创建mediaObject对象，共六种type
        String title=args.getTitle(); //标题
        String content=args.getContent(); //描述
        String localPath=args.getLocalPath(); //本地图片，可以为空
        String netImage=args.getNetImage(); //网络图片，可以为空
        Bitmap defaultThumb=args.getDefaultThumb(); //默认图片
        String musicUrl=args.getMusicUrl();
        String videoUrl=args.getVideoUrl();
        String webUrl=args.getWebUrl();

        WXMediaMessage.IMediaObject mediaObject;
        if (!TextUtils.isEmpty(musicUrl)) {
            WXMusicObject music=new WXMusicObject();
            music.musicUrl=musicUrl;
            mediaObject=music;
        } else if (!TextUtils.isEmpty(videoUrl)) {
            WXVideoObject video=new WXVideoObject();
            video.videoUrl=videoUrl;
            mediaObject=video;
        } else if (!TextUtils.isEmpty(webUrl)) {
            WXWebpageObject webObj=new WXWebpageObject();
            webObj.webpageUrl=webUrl;
            mediaObject=webObj;
        } else if (!TextUtils.isEmpty(netImage)) {
            WXImageObject image=new WXImageObject();
            image.imageUrl=netImage;
            mediaObject=image;
        } else if (!TextUtils.isEmpty(localPath)) {
            boolean isGif=GifUtils.isGif(localPath);
            if (isGif) {
                WXEmojiObject image=new WXEmojiObject();
                image.emojiPath=localPath;
                mediaObject=image;
            } else {
                WXImageObject image=new WXImageObject();
                image.imagePath=localPath;
                mediaObject=image;
            }
        } else {
            WXTextObject text=new WXTextObject(content);
            text.text=content;
            mediaObject=text;
        }

        WXMediaMessage msg=new WXMediaMessage();
        msg.mediaObject=mediaObject;
        msg.title=title;
        msg.description=content;

        //设置缩略图
        if (!TextUtils.isEmpty(localPath)) {
            msg.thumbData=ImgUtil.imgToByteArray(localPath, 85, 128, 32 * 1024);
        } else if (defaultThumb!=null) {
            Bitmap scaleThumbBmp=ImgUtil.scalePicFor(defaultThumb, 128, 128, true);
            msg.thumbData=ImgUtil.bmpToByteArray(scaleThumbBmp);
        }
        return msg;
    }

    /**
     * The transaction is the send time as a string. The scene is timeline only when mType's key
     * equals WEIXIN_TIMELINE's key; any other type goes to a chat session.
     */
    @Override
    public void sendMsg(WXMediaMessage result, OnShareCallback shareCallback) {
        SendMessageToWX.Req req=new SendMessageToWX.Req();
        req.transaction=String.valueOf(System.currentTimeMillis());
        req.message=result;
        req.scene=
                ShareType.WEIXIN_TIMELINE.getKey()==mType.getKey() ?
                        SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }

    /**
     * Clearing the singleton makes the next getInstance create and register a fresh WeiXin.
     */
    @Override
    public void release() {
        mWXApi.unregisterApp();
        mInstance=null;
    }

    @Override
    public boolean isInstallApp() {
        return mWXApi!=null ? mWXApi.isWXAppInstalled() : false;
    }
}
