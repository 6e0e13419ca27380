package com.tools;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Cancels the loading dialog when a page finishes and keeps every link inside the same view.
 */
class PageLoadClient extends WebViewClient {
    final MyWebView webView;
    PageLoadClient(MyWebView paramMyWebView) {
        webView= paramMyWebView;
    }

    public void onPageFinished(WebView paramWebView, String paramString) {
        super.onPageFinished(paramWebView, paramString);
        webView.loadingDialog.cancel();
    }

    /**
     * Returning true after loadUrl stops the system from handing the link to another app.
     */
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        paramWebView.loadUrl(paramString);
        return true;
    }
}
