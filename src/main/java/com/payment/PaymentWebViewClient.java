package com.payment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PaymentWebViewClient extends WebViewClient {

	final PaymentWebviewActivity activity;

	public PaymentWebViewClient(PaymentWebviewActivity paymentWebviewActivity) {
		activity = paymentWebviewActivity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		// Enables payment once a page whose URL contains this name finishes loading. Nothing here
		// sets it back to false.
		if (url.contains("payment_interface.php")) {
			activity.paymentEnabled = true;
		}

		super.onPageFinished(view, url);

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Every link loads in this same WebView. Returning true keeps the link from opening
		// anywhere else.
		view.loadUrl(url);

		return true;

	}

}
