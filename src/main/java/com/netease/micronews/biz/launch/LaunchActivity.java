/*
 * Works out an optional SchemeBean, opens the main screen with it, and finishes, so this activity
 * never stays on screen. A SchemeBean extra wins over the intent data.
 */
package com.netease.micronews.biz.launch;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.netease.micronews.business.scheme.SchemeBean;
import com.netease.micronews.common.NavigatorHelper;

/**
 * 启动页：带上scheme（extra或featherapp://host/id链接）进入首页
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SchemeBean schemeBean = (SchemeBean) getIntent().getSerializableExtra(NavigatorHelper.SCHEME);
        Uri uri = getIntent().getData();
        if (schemeBean == null && uri != null) {
            schemeBean = new SchemeBean(uri.getHost());
            if ("doc".equals(uri.getHost())) {
                schemeBean.getParam().setDocid(uri.getLastPathSegment());
            } else {
                schemeBean.getParam().setTid(uri.getLastPathSegment());
            }
        }
        NavigatorHelper.gotoMain(this, schemeBean);
        finish();
    }
}
