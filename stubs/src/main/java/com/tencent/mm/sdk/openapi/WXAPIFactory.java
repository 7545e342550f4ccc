package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the old WeChat SDK's factory. Its API hands each request to the WeChat client (an intent
 * to com.tencent.mm with the request in extra "req"), then answers as that client, signed in as
 * wxid_reader, would: through the app's .wxapi.WXEntryActivity, a login with an authorization code.
 */
public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String SIGNED_IN = "wxid_reader";
    private static final String EXTRA_ERR = "wx_err_code";
    private static final String EXTRA_CODE = "wx_auth_code";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext());
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return appId != null;
        }

        @Override
        public void unregisterApp() {
            appId = null;
        }

        @Override
        public int getWXAppSupportAPI() {
            // Fixed here; the WeChat SDK asks the installed client.
            return 0x21020001;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here; the WeChat SDK checks that the client is installed.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null) {
                return false;
            }
            context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
                    .putExtra("appId", appId).putExtra("req", req).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // The answer is made here, always a success; from the real client it can also be a
            // cancel or denial.
            String pkg = context.getPackageName();
            Intent resp = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                    .putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_OK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (req instanceof SendAuth.Req) {
                resp.putExtra(EXTRA_CODE, SIGNED_IN + "." + UUID.randomUUID());
            }
            context.startActivity(resp);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (!intent.hasExtra(EXTRA_ERR)) {
                return false;
            }
            BaseResp resp;
            if (intent.hasExtra(EXTRA_CODE)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.token = intent.getStringExtra(EXTRA_CODE);
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }
    }
}
