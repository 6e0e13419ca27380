/*
 * Loads the extra URL and watches every navigation. The first URL that starts with CALLBACK_URL
 * ends the activity with that URL. Every other URL loads normally in the view.
 */
package com.twitter.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrotra.R;

/**
 * Shows Twitter's sign-in page (extra "url") for the app's OAuth request token. When the page
 * sends the browser to the app's callback URL, that URL, which carries oauth_verifier, is returned
 * as the extra "uri" with RESULT_OK, and Settings exchanges it for the access token.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TwitterWebView extends Activity {

	/** The callback URL TwitterLoginTask gives when it asks for the request token. */
	static final String CALLBACK_URL = "oauth://pulseservices";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthWebViewClient());
		// Leaving with Back gives RESULT_CANCELED with no data, since setResult is called only for
		// the callback.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	class AuthWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A prefix match, so the query part carrying oauth_verifier stays in the returned URL.
			if (url.startsWith(CALLBACK_URL)) {
				Intent result = new Intent();
				result.putExtra("uri", url);
				setResult(RESULT_OK, result);
				finish();
				// Returning true stops the WebView from trying to load the callback scheme itself.
				return true;
			}
			// false lets the WebView load every other URL itself.
			return false;
		}
	}
}
