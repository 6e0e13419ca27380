/*
 * WebViewClient for the payment screen. It keeps every followed link inside the same WebView, and
 * after each page finishes it sets the activity's paymentEnabled flag from whether that page is
 * the payment page.
 */
package com.payment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrotra.DealershipApplication;

public class PaymentWebViewClient extends WebViewClient {

	final PaymentWebviewActivity activity;

	public PaymentWebViewClient(PaymentWebviewActivity paymentWebviewActivity) {
		activity = paymentWebviewActivity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		// Enables payment when the payment page itself (same scheme, host and path) finishes
		// loading, and disables it when any other page does.
		Uri page = Uri.parse(DealershipApplication.serverUrl(PaymentWebviewActivity.PAYMENT_PAGE));
		Uri loaded = Uri.parse(url);
		// Only scheme, authority and path are compared, so the payment page with a query such as
		// "?x=1" still matches; a different host or path clears the flag.
		activity.paymentEnabled = page.getScheme().equals(loaded.getScheme())
				&& page.getEncodedAuthority().equals(loaded.getEncodedAuthority())
				&& page.getEncodedPath().equals(loaded.getEncodedPath());

		super.onPageFinished(view, url);

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Loading the link here and returning true keeps navigation in this WebView instead of
		// handing the URL to another app.
		view.loadUrl(url);

		return true;

	}

}
