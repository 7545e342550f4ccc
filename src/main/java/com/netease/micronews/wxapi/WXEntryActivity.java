/*
 * Handles callbacks from the WeChat SDK for the shared WeiXin instance. Each incoming intent is
 * passed to its API with this activity as handler. A successful login response passes its token to
 * createAccessToken. Every response then releases WeiXin and closes the screen.
 */
package com.netease.micronews.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.share.share.wx.WeiXin;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private WeiXin mWeiXin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeiXin = WeiXin.getInstance();
		mWeiXin.getWXApi().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return this newest delivery, not the intent that
		// first started the activity.
		setIntent(intent);
		mWeiXin.getWXApi().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {

		int result = 0;

		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (baseResp instanceof SendAuth.Resp) {// 登陆
				final SendAuth.Resp info = (SendAuth.Resp) baseResp;
				// The token field of the auth response is what gets passed on as the code for
				// creating the access token.
				final String code = info.token;
				mWeiXin.createAccessToken(code);
			} else if (baseResp instanceof SendMessageToWX.Resp) {// 分享

			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
             if (baseResp instanceof SendMessageToWX.Resp) {// 分享

             }
			break;
		default:
			if (baseResp instanceof SendMessageToWX.Resp) {// 分享
			}
			break;
		}
		// Every outcome, including cancel and denial, reaches this point, so the screen never
		// stays open after a response.
		if (mWeiXin != null)
			mWeiXin.release();
		finish();
	}
}
