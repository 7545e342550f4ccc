package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Yixin SDK's factory. Its API hands each request to the Yixin client (an intent to
 * im.yixin with the request in extra "req"), then answers as that client would, through the app's
 * .yxapi.YXEntryActivity.
 */
public class YXAPIFactory {
    private static final String YIXIN_PACKAGE = "im.yixin";
    static final String EXTRA_RESP_TYPE = "yx_resp_type";
    static final String EXTRA_ERR = "yx_err_code";

    public static IYXAPI createYXAPI(final Context context, final String appId) {
        return new IYXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = appId != null;
                return registered;
            }

            @Override
            public void unRegisterApp() {
                registered = false;
            }

            @Override
            public boolean sendRequest(BaseReq req) {
                if (!registered) {
                    return false;
                }
                context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(YIXIN_PACKAGE)
                        .putExtra("appId", appId).putExtra("req", req).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".yxapi.YXEntryActivity")
                        .putExtra(EXTRA_RESP_TYPE, new SendMessageToYX.Resp().getType()).putExtra(EXTRA_ERR, 0)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            // Always true here; the SDK reports whether the Yixin client is installed.
            @Override
            public boolean isYXAppInstalled() {
                return true;
            }
        };
    }
}
