package im.yixin.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for the Yixin SDK's entry activity base: hands the client's answer in each intent to onResp. */
public abstract class BaseYXEntryActivity extends Activity {

    public abstract void onReq(BaseReq req);

    public abstract void onResp(BaseResp resp);

    protected abstract IYXAPI getIYXAPI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIYXAPI();
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (intent.getIntExtra(YXAPIFactory.EXTRA_RESP_TYPE, 0) == 1) {
            SendMessageToYX.Resp resp = new SendMessageToYX.Resp();
            resp.errCode = intent.getIntExtra(YXAPIFactory.EXTRA_ERR, 0);
            onResp(resp);
        }
    }
}
