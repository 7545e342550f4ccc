/*
 * Handles responses from the YiXin SDK through BaseYXEntryActivity, which obtains the API via
 * getIYXAPI. A response of type 1 releases the shared YiXin instance and closes the screen; other
 * types leave it open.
 */
package com.netease.micronews.yxapi;

import com.netease.share.share.yx.YiXin;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;

public class YXEntryActivity extends BaseYXEntryActivity {

	YiXin mYiXin;

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		switch (baseResp.getType()) {
		case 1:
			// send-message response: close this screen whatever the result
			SendMessageToYX.Resp resp = (SendMessageToYX.Resp) baseResp;
			switch (resp.errCode) {
			default:
				break;
			}
			if (mYiXin != null)
				mYiXin.release();
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected IYXAPI getIYXAPI() {
		// Keeps the singleton so onResp can release it later.
		mYiXin = YiXin.getInstance();
		return mYiXin.getApi();
	}
}
