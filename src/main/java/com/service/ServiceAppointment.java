/*
 * Shows the dealer's online service appointment page inside a WebView, taking the address from a
 * string resource. JavaScript and zoom are enabled, and the page is laid out at its full width and
 * fitted to the screen. A loading dialog is shown before the load starts, and a WebView client
 * built with this fragment handles the page events. A missing network only produces a toast, and
 * the load is attempted anyway.
 */
package com.service;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.LoadingDialog;

public class ServiceAppointment extends Fragment {
	private WebView webView;
	private WebSettings webSettings;
	private Context context;
	LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview, container, false);

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		context = getActivity();
		// This is only a warning; the page load below still goes ahead.
		if (!DealershipApplication.isNetworkAvailable(context)) {
			new CustomToast(context, getResources()
					.getString(R.string.no_internet));
		}

		DealershipApplication.setDealerCustomDimension(getResources()
				.getString(R.string.service_appointment_screen));
		loadingDialog = new LoadingDialog(context);

		loadingDialog.show();

		webView = (WebView) view.findViewById(R.id.webview);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		// Overview mode together with a wide viewport lays the page out at its full width and
		// zooms out until it fits the screen.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webView.loadUrl(getResources().getString(
				R.string.dealer_service_appointment));

		webView.setWebViewClient(new ServiceAppointmentWebViewClient(this));

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A screen view is reported each time the fragment starts, not only when it is created.
		DealershipApplication.sendScreenView();
	}
}
