/*
 * Adapts the common share flow to the YiXin SDK through a lazily created singleton that owns one
 * IYXAPI. That IYXAPI is built from the static app id, so setAppId must run before the first
 * getInstance. createMsg turns ShareArgs into a YXMessage with a web page, local image or text
 * payload and a thumbnail from ImgUtil. sendMsg wraps that message in a request whose scene
 * follows the inherited share type. release unregisters the app and drops the singleton, so a
 * later getInstance builds and registers a new one.
 */
package com.netease.share.share.yx;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.share.base.BaseShare;
import com.netease.share.base.IShare;
import com.netease.share.base.OnShareCallback;
import com.netease.share.base.ShareArgs;
import com.netease.share.base.ShareManager;
import com.netease.share.base.ShareType;
import com.netease.share.utils.ImgUtil;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

public class YiXin extends BaseShare<YXMessage> implements IShare<YXMessage> {
    private static YiXin mInstance = null;
    public static String sAppId;
    /**
     * Built when the instance is constructed, from whatever sAppId holds at that moment; changing
     * the app id later does not affect an existing instance.
     */
    private final IYXAPI api = YXAPIFactory.createYXAPI(ShareManager.getContext(), sAppId);

    /**
     * Synchronized, so concurrent first calls still produce a single instance.
     */
    public static synchronized YiXin getInstance() {
        if (mInstance == null) {
            synchronized (YiXin.class) {
                if (mInstance == null) {
                    mInstance = new YiXin();
                }
            }
        }
        return mInstance;
    }

    public static void setAppId(String appId) {
        YiXin.sAppId = appId;
    }

    private YiXin() {
        api.registerApp();
        setIShare(this);
    }

    public IYXAPI getApi() {
        return api;
    }


    @Override
    public YXMessage createMsg(ShareArgs args) {
        String title = args.getTitle();
        String content = args.getContent();
        String filePath = args.getLocalPath();
        args.getNetImage();
        Bitmap defaultImage = args.getDefaultThumb();
        args.getMusicUrl();
        args.getVideoUrl();
        String webpageUrl = args.getWebUrl();
        YXMessage msg = new YXMessage();
        // Payload priority is a non-empty web URL first, then a local image path, otherwise the
        // content as text; title and description are set for every kind.
        if (!TextUtils.isEmpty(webpageUrl)) {
            YXWebPageMessageData webPage = new YXWebPageMessageData();
            webPage.webPageUrl = webpageUrl;
            msg.messageData = webPage;
        } else if (!TextUtils.isEmpty(filePath)) {
            YXImageMessageData imgObj = new YXImageMessageData();
            imgObj.imagePath = filePath;
            msg.messageData = imgObj;
        } else {
            YXTextMessageData textObj = new YXTextMessageData();
            textObj.text = content;
            msg.messageData = textObj;
        }
        msg.title = title;
        msg.description = content;

        // A local file gives a thumbnail with a 32 KB cap, quality 85 and side 128; otherwise the
        // default thumb is shrunk to fit 128x128 and PNG-encoded. scalePicFor recycles
        // defaultImage whenever it makes a new bitmap, so the ShareArgs bitmap cannot be drawn
        // afterwards.
        if (!TextUtils.isEmpty(filePath)) {
            msg.thumbData = ImgUtil.imgToByteArray(filePath, 85, 128, 32 * 1024);
        } else if (defaultImage != null) {
            Bitmap thumbBmp = ImgUtil.scalePicFor(defaultImage, 128, 128, true);
            msg.thumbData = ImgUtil.bmpToByteArray(thumbBmp);
        }

        return msg;
    }

    @Override
    public void sendMsg(YXMessage result, OnShareCallback shareCallback) {
        SendMessageToYX.Req req = new SendMessageToYX.Req();
        // The millisecond timestamp serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = result;
        // 1: 朋友圈, 0: 好友会话
        req.scene = ShareType.YIXIN_TIMELINE.getKey() == mType.getKey() ? 1 : 0;
        api.sendRequest(req);
    }

    @Override
    public void release() {
        api.unRegisterApp();
        mInstance = null;
    }

    @Override
    public boolean isInstallApp() {
        return api != null ? api.isYXAppInstalled() : false;
    }

}
