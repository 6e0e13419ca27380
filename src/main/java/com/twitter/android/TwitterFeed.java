/*
 * Fragment that loads the URL from its arguments into a WebView with JavaScript and zoom enabled,
 * and keeps every followed link inside that view. A LoadingDialog is shown when loading starts. It
 * is dismissed five seconds after a page finishes, or when the view is destroyed.
 */
package com.twitter.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvorio.util.LoadingDialog;
import com.welrotra.R;

/**
 * Twitter tab of the news screen: shows the dealer's Twitter page, given as the "twitter_url"
 * argument, in a web view, like FacebookFeed does for the Facebook page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TwitterFeed extends Fragment {

	private WebView twitterWebView;
	/**
	 * Created in onCreateView, and used by both onDestroyView and the delayed dismiss.
	 */
	LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview, container, false);
		twitterWebView = (WebView) view.findViewById(R.id.webview);
		WebSettings webSettings = twitterWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Overview mode with a wide viewport fits the page's width to the screen when it first
		// loads.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		twitterWebView.setWebViewClient(new FeedWebViewClient());

		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.show();
		// The fragment must be created with arguments holding a "twitter_url" string.
		twitterWebView.loadUrl(getArguments().getString("twitter_url"));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the view goes with its tab or its activity: the loading dialog goes too, while its window is still there
		loadingDialog.dismiss();
	}

	class FeedWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView webview, String url) {
			super.onPageFinished(webview, url);
			// keep the loading dialog up a little longer after the page finishes, as FacebookFeed
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Posted once per finished page, so several loads in a row dismiss the dialog
					// several times.
					loadingDialog.dismiss();
				}
			}, 5000L);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps links inside this WebView instead of
			// handing them to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
