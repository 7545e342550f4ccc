/*
 * Exercises ShareManager's share and login paths for WeChat, Yixin, Weibo and QQ under
 * Robolectric. A share helper calls ShareManager.share, pops the started intents to get the
 * client's answer and the request sent to the client package, then creates that platform's entry
 * activity with the answer and checks that it finishes. A login helper records the callback in a
 * Login object, and the test waits on it through CoreSetup.idleUntil. setUp runs before each test:
 * it starts the WeChat, Weibo and QQ servers, installs the core and calls ShareManager.init.
 * tearDown releases the WeiXin and YiXin singletons.
 */
package com.netease.share.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.netease.cm.core.CoreSetup;
import com.netease.micronews.sinapi.SinaEntryActivity;
import com.netease.micronews.wxapi.WXEntryActivity;
import com.netease.micronews.yxapi.YXEntryActivity;
import com.netease.share.share.qq.QQConfig;
import com.netease.share.share.sina.SinaConfig;
import com.netease.share.share.wx.WXConfig;
import com.netease.share.share.wx.WeiXin;
import com.netease.share.share.yx.YXConfig;
import com.netease.share.share.yx.YiXin;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

import standin.QQServer;
import standin.StandInServers;
import standin.WeiboServer;
import standin.WeixinServer;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    /**
     * Expected URL for every web share; the assertions compare it with the webpageUrl, webPageUrl
     * and actionUrl fields that each SDK's message carries.
     */
    private static final String WEB = "http://news.example/share/detail.html?id=D1";

    private Application app;
    private Activity activity;
    private String photo;
    /**
     * Text-only args with no local path, web URL or thumb, so each platform has to build its plain
     * text message.
     */
    private final ShareArgs text = new ShareArgs().setTitle("标题").setContent("正文");
    /**
     * Built in setUp because it needs the JPEG to be written into the app cache dir first.
     */
    private ShareArgs image;
    private ShareArgs web;

    /** What the login callback got. */
    private static final class Login implements OnAuthCallback {
        /**
         * Set by a successful callback; await stops waiting once either this or error is non-null.
         */
        ShareBind bind;
        String error;

        @Override
        public void onAuthSuccess(int type, ShareBind shareBind) {
            // Checks that the type argument and the bind's own share type agree before the bind is
            // kept.
            assertEquals(shareBind.getShareType(), type);
            bind = shareBind;
        }

        @Override
        public void onError(String msg) {
            error = msg;
        }
    }

    @Before
    public void setUp() throws Exception {
        WeixinServer.start();
        WeiboServer.start();
        QQServer.start();
        // The Application returned here supplies the cache dir and the started-activity list that
        // the helpers read.
        app = CoreSetup.install();
        ShareManager.init(app, new WXConfig("wx-app", "wx-secret"), new YXConfig("yx-app", "yx-secret"),
                new SinaConfig("wb-key", "wb-secret", "https://api.weibo.com/oauth2/default.html"),
                new QQConfig("qq-app", "qq-key"));
        // setup() drives the plain Activity through create, start and resume, so ShareManager gets
        // a live activity to start clients from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 300x200 RGB image, all black because TYPE_INT_RGB starts zeroed, is encoded as JPEG so
        // the image share has a decodable local file.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        photo = file("photo.jpg", jpeg.toByteArray());
        image = new ShareArgs().setTitle("图").setContent("配文").setLocalPath(photo);
        // The 256x128 default thumb gives web shares a bitmap to encode, so thumbData is expected
        // to be non-null on WeChat, Yixin and Weibo.
        web = new ShareArgs().setTitle("标题").setContent("摘要").setWebUrl(WEB)
                .setDefaultThumb(Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888));
    }

    @After
    public void tearDown() {
        // Both come from getInstance() and so outlive a single test; they are released after each
        // one.
        WeiXin.getInstance().release();
        YiXin.getInstance().release();
    }

    @Test
    public void weChatGetsTextImageAndWebPageAndAnswersThroughItsEntryActivity() {
        // Plain WEIXIN picks the session scene and WEIXIN_TIMELINE the timeline scene; the text
        // goes into the media object, while the title rides on the message.
        SendMessageToWX.Req req = shareToWeChat(ShareType.WEIXIN, text);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("正文", ((WXTextObject) req.message.mediaObject).text);
        assertEquals("标题", req.message.title);

        req = shareToWeChat(ShareType.WEIXIN_TIMELINE, image);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(photo, ((WXImageObject) req.message.mediaObject).imagePath);

        req = shareToWeChat(ShareType.WEIXIN, web);
        assertEquals(WEB, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("摘要", req.message.description);
        assertNotNull(req.message.thumbData);
    }

    @Test
    public void yixinGetsTextImageAndWebPageAndAnswersThroughItsEntryActivity() {
        SendMessageToYX.Req req = shareToYixin(ShareType.YIXIN, text);
        assertEquals(0, req.scene);
        assertEquals("正文", ((YXTextMessageData) req.message.messageData).text);

        req = shareToYixin(ShareType.YIXIN_TIMELINE, image);
        assertEquals(1, req.scene);
        assertEquals(photo, ((YXImageMessageData) req.message.messageData).imagePath);

        req = shareToYixin(ShareType.YIXIN, web);
        assertEquals(WEB, ((YXWebPageMessageData) req.message.messageData).webPageUrl);
        assertEquals("标题", req.message.title);
        assertNotNull(req.message.thumbData);
    }

    @Test
    public void weiboGetsTextImageAndWebPageThroughSinaEntryActivity() {
        WeiboMultiMessage msg = shareToWeibo(text);
        assertEquals("正文", msg.textObject.text);
        assertNull(msg.mediaObject);
        assertNull(msg.imageObject);

        msg = shareToWeibo(image);
        // Unlike WeChat and Yixin, which get the file path, Weibo gets the image as bytes.
        assertNotNull(msg.imageObject.imageData);

        msg = shareToWeibo(web);
        assertEquals(WEB, msg.mediaObject.actionUrl);
        // A web share puts the same URL on both the media object and the text object.
        assertEquals(WEB, msg.textObject.actionUrl);
        assertNotNull(msg.mediaObject.thumbData);
    }

    @Test
    public void weChatWeiboAndQQLoginGiveTheUsersNameAndAvatar() throws Exception {
        // Each login waits for its own callback before the next one starts, so the three providers
        // never overlap.
        Login wx = login(ShareType.WEIXIN);
        await(wx);
        assertEquals("微信读者", wx.bind.getName());
        assertEquals("http://wx.qlogo.example/reader.png", wx.bind.getProfile());
        assertEquals("owxid_reader", wx.bind.getUserID());
        assertEquals(ShareType.WEIXIN.getKey(), wx.bind.getShareType());

        Login wb = login(ShareType.SINA);
        await(wb);
        assertEquals("微博读者", wb.bind.getName());
        assertEquals("http://tva.sinaimg.example/1001.jpg", wb.bind.getProfile());
        assertEquals("1001", wb.bind.getUserID());

        Login qq = login(ShareType.QQ);
        await(qq);
        assertEquals("QQ读者", qq.bind.getName());
        assertEquals("http://qzapp.qlogo.example/QQ0001/100", qq.bind.getProfile());
        // QQ is checked for an access token rather than a user id.
        assertNotNull(qq.bind.getAccessToken());
    }

    @Test
    public void loginFailuresReachOnError() throws Exception {
        // The handler ignores the request and the path and answers 503 to everything, so each
        // login fails. The messages show that WeChat fails at the access-token step and Weibo and
        // QQ at the user-info step.
        StandInServers.Host down = (request, path) -> new MockResponse().setResponseCode(503);
        StandInServers.register("api.weixin.qq.com", down);
        StandInServers.register("api.weibo.com", down);
        StandInServers.register("graph.qq.com", down);

        Login wx = login(ShareType.WEIXIN);
        await(wx);
        assertEquals("get access_token failed with wx", wx.error);
        Login wb = login(ShareType.SINA);
        await(wb);
        assertEquals("get user info failed with sina", wb.error);
        Login qq = login(ShareType.QQ);
        await(qq);
        assertEquals("get user info failed with qq", qq.error);
    }

    @Test
    public void weChatTakesOneMediaObjectInItsOrderAndSendsGifsAsEmoji() throws Exception {
        WeiXin weiXin = WeiXin.getInstance();
        // Every media kind is set at once, so the asserts can read off WeChat's pick order: music,
        // then video, web page and net image, with the local path behind the net image.
        ShareArgs all = new ShareArgs().setMusicUrl("http://m.example/a.mp3").setVideoUrl("http://v.example/a.mp4")
                .setWebUrl(WEB).setNetImage("http://img.example/a.jpg").setLocalPath(photo);
        assertTrue(weiXin.createMsg(all).mediaObject instanceof WXMusicObject);
        // Each step nulls the kind that just won on the same args, so the next one down has to be
        // chosen.
        assertTrue(weiXin.createMsg(all.setMusicUrl(null)).mediaObject instanceof WXVideoObject);
        assertTrue(weiXin.createMsg(all.setVideoUrl(null)).mediaObject instanceof WXWebpageObject);
        WXMediaMessage net = weiXin.createMsg(all.setWebUrl(null));
        assertEquals("http://img.example/a.jpg", ((WXImageObject) net.mediaObject).imageUrl);

        // Only the six header bytes are written; createMsg still sends the file as an emoji by its
        // path rather than as an image.
        String gif = file("anim.gif", "GIF89a".getBytes("US-ASCII"));
        WXMediaMessage emoji = weiXin.createMsg(new ShareArgs().setLocalPath(gif));
        assertEquals(gif, ((WXEmojiObject) emoji.mediaObject).emojiPath);
    }

    private SendMessageToWX.Req shareToWeChat(ShareType type, ShareArgs args) {
        // No callback is passed; the test checks only the intents and the entry activity.
        ShareManager.share(activity, type, args, null);
        // Popped first because it is the latest started intent; the request to the WeChat package
        // is the one before it.
        Intent answer = next();
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent("com.tencent.mm", "req");
        // Creating WXEntryActivity with the answer has to leave it finishing by the end of
        // create().
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
        return req;
    }

    private SendMessageToYX.Req shareToYixin(ShareType type, ShareArgs args) {
        ShareManager.share(activity, type, args, null);
        Intent answer = next();
        SendMessageToYX.Req req = (SendMessageToYX.Req) sent("im.yixin", "req");
        assertTrue(Robolectric.buildActivity(YXEntryActivity.class, answer).create().get().isFinishing());
        return req;
    }

    private WeiboMultiMessage shareToWeibo(ShareArgs args) {
        // For Weibo the latest intent after share is for SinaEntryActivity itself; creating it has
        // to start the two intents read next.
        ShareManager.share(activity, ShareType.SINA, args, null);
        ActivityController<SinaEntryActivity> entry = Robolectric.buildActivity(SinaEntryActivity.class, next()).create();
        Intent answer = next();
        WeiboMultiMessage msg = (WeiboMultiMessage) sent("com.sina.weibo", "message");
        // The answer reaches the already created entry through onNewIntent, after which the entry
        // has to be finishing.
        entry.newIntent(answer);
        assertTrue(entry.get().isFinishing());
        return msg;
    }

    private Login login(ShareType type) {
        Login login = new Login();
        ShareManager.login(activity, type, login);
        // Only WeChat login goes through an intent round trip here; for Sina and QQ the helper
        // starts nothing, and the caller just awaits the callback.
        if (type == ShareType.WEIXIN) {
            Intent answer = next();
            sent("com.tencent.mm", "req");
            // Creating the entry with the answer passes the auth result on, but the callback can
            // still come later, so callers await it.
            Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        }
        return login;
    }

    /** The latest started activity's intent (the client's answer comes after its request). */
    private Intent next() {
        // Robolectric removes the intent it returns, so each call yields the one started before
        // the previous result; null means none is left and fails the test.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Pops the next intent, checks that it targets the client's package and returns its serialized
     * extra, which the caller casts to that SDK's request or message type.
     */
    private Serializable sent(String clientPackage, String extra) {
        Intent intent = next();
        assertEquals(clientPackage, intent.getPackage());
        return intent.getSerializableExtra(extra);
    }

    private static void await(Login login) throws Exception {
        // Waits for whichever callback comes first, so the success and the failure tests can share
        // it; the fields are only read after this returns.
        CoreSetup.idleUntil(() -> login.bind != null || login.error != null);
    }

    private String file(String name, byte[] bytes) throws Exception {
        // Writes into the app cache dir, replacing any file with the same name, and returns the
        // path that shares and asserts compare against.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getPath();
    }
}
