/*
 * A fragment that shows the web page named by its "facebookurl" argument in a WebView, with
 * JavaScript and zoom turned on, and reports itself to analytics as a screen. A loading dialog is
 * shown before the load starts. The inner web client closes it five seconds after each page
 * finishes, and onDestroyView closes it as well. Links that are tapped open inside the same
 * WebView.
 */
package com.facebook.android;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.welrotra.DealershipApplication;
import com.welrotra.R;

/**
 * JavaScript is turned on in onCreateView, so the lint warning about it is suppressed for the
 * whole class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FacebookFeed extends Fragment {

	private WebView facebookWebView;
	private String screenName;
	private WebSettings webSettings;
	/**
	 * Package-private so that the inner web client can close it through its feed reference.
	 */
	LoadingDialog loadingDialog;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.webview, container, false);
		context = getActivity();
		facebookWebView = (WebView) view.findViewById(R.id.webview);
        webSettings = facebookWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        facebookWebView.setWebViewClient(new DealerWebViewClient(this));
        screenName = getResources().getString(R.string.fb_feed_screen);
        // The custom dimension is set here, before onStart sends the screen view, so that hit
        // carries this screen's name.
        DealershipApplication.setDealerCustomDimension(screenName);

        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
		// getArguments() must be non-null and hold "facebookurl"; without arguments this line
		// throws a NullPointerException.
		facebookWebView.loadUrl(getArguments().getString("facebookurl"));
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A screen view is sent on every start, including when the fragment comes back from the
		// back stack.
		DealershipApplication.sendScreenView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the view goes with its tab or its activity: the loading dialog goes too, while its window is still there
		loadingDialog.dismiss();
	}
	
	class DealerWebViewClient extends WebViewClient
    {

       final FacebookFeed feed;
       
        DealerWebViewClient(FacebookFeed feed)
        {
            super();
            this.feed = feed;
        }
        
        public void onPageFinished(android.webkit.WebView webview, String url)
        {	
            super.onPageFinished(webview, url);
            // keep the loading dialog up a little longer after the page finishes
            (new Handler()).postDelayed(new Runnable()
            {

                public void run()
                {
                    feed.loadingDialog.dismiss();
                }
            }, 5000L);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading the URL into the same view keeps navigation inside this
            // WebView instead of handing it to another app.
            return true;
        }
        

    }
}
