/*
 * Drives a WebView for MyWebView. It closes that activity's loading dialog when a page finishes
 * and keeps every followed link inside the same WebView.
 */
package com.tools;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadClient extends WebViewClient {
    final MyWebView activity;
    PageLoadClient(MyWebView activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.loadingDialog.cancel();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true stops the link from leaving for another app.
        view.loadUrl(url);
        return true;
    }
}
