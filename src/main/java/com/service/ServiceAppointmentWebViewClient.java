/*
 * Loads each link followed in the web view back into that same view, and dismisses the
 * ServiceAppointment fragment's loadingDialog whenever a page finishes loading.
 */
package com.service;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ServiceAppointmentWebViewClient extends WebViewClient {

	final ServiceAppointment fragment;

	ServiceAppointmentWebViewClient(ServiceAppointment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		fragment.loadingDialog.dismiss();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
