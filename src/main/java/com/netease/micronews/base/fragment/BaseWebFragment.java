package com.netease.micronews.base.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.micronews.R;

/**
 * 网页：加载参数"URL"，标题取网页标题，返回键先在网页内后退；featherapp://链接交给应用打开
 */
public class BaseWebFragment extends MNBaseFragment {

    private WebView mWebView;

    @Override
    protected int getResourceLayout() {
        return R.layout.bf_web_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from trying to load the app scheme itself;
                // every other URL returns false and loads normally. If no activity handles the
                // link, startActivity throws ActivityNotFoundException.
                if (url.startsWith("featherapp://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                notifyActivity(BaseWebFragment.class.getName(), "UPDATE_ACTIONBAR", true, title, false, false);
            }
        });
        // Assumes the fragment was created with arguments; without them this line throws
        // NullPointerException.
        mWebView.loadUrl(getArguments().getString("URL"));
    }

    @Override
    public boolean onBackPressed() {
        // The null check covers a back press that comes before the view exists; once the history
        // is empty, the press goes to the base class.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        mWebView.destroy();
        super.onDestroyView();
    }
}
