package com.zalmevel.platform.fragment;

import android.content.Context;

/**
 * The web page fragment on the X5 (Tencent browser core) WebView.
 */
public class TbsWebViewFragment extends WebViewFragment {
    public com.tencent.smtt.sdk.WebView webView;

    @Override
    protected android.webkit.WebView newWebView(Context context) {
        webView = new com.tencent.smtt.sdk.WebView(context);
        return webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView = null;
    }
}
