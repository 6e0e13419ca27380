/*
 * Shows a web page inside the app and returns to the caller through one of two header buttons.
 * onCreate reads up to three extras: "from" picks the header background and which button to hide,
 * "title" sets the header text, and "website" is the address loaded into the WebView. The home
 * button finishes with RESULT_OK and the back button with RESULT_CANCELED, so the caller can tell
 * them apart. The hardware back key takes the default path and sets no result here.
 */
package com.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.LoadingDialog;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebView extends Activity implements View.OnClickListener{

	private WebView webView;
	private WebSettings webSettings;
	private String websiteUrl;
	private Button homeButton,backButton;
	private RelativeLayout headerLayout;
	private TextView titleView;
	private DealershipApplication app;
	private CrashLogger exceptionHandler;
    LoadingDialog loadingDialog;
    private Intent intent;

/**
 * Both header buttons call this just before finish(), so a keyboard that a page field opened is
 * closed first.
 */
private void hideKeyboard()
{
	InputMethodManager imm = (InputMethodManager)getSystemService(
		      Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the focused view, if any, before the activity closes.
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
}
	
@Override
public void onBackPressed() {
	super.onBackPressed();
}	
	
@Override
public void onClick(View v) {
	
	// Only home and back are registered with this listener. The result code is the only difference
	// between them: ParkingMarker treats RESULT_OK as a request to close itself as well.
	switch (v.getId()) {
	case R.id.home:
		setResult(Activity.RESULT_OK);
		hideKeyboard();
		finish();		
		break;
	case R.id.back:
		setResult(Activity.RESULT_CANCELED);
		hideKeyboard();
		finish();
		break;

	default:
		break;
	}
}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website_view);
		intent=getIntent();
		exceptionHandler = new CrashLogger(this);
		// Installs the handler process-wide and replaces any handler set earlier. Every screen in
		// this package does the same in its own onCreate.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        loadingDialog  = new LoadingDialog(this);
        loadingDialog.show();
        app=(DealershipApplication)getApplicationContext();

		/*main header*/
		headerLayout=((RelativeLayout)findViewById(R.id.mainheader));
		titleView=((TextView)findViewById(R.id.title));
		// The "from" values are matched ignoring case. "credit" and "creditpoints" share one
		// drawable. Any other value gets settings_top_bg, while a missing extra gets top_bg.
		if(intent.hasExtra("from")){
			String headerValue = intent.getStringExtra("from");
			if(headerValue.equalsIgnoreCase("service")){
				headerLayout.setBackgroundResource(R.drawable.top_bg_service);
			}
			else if(headerValue.equalsIgnoreCase("tools")){
				headerLayout.setBackgroundResource(R.drawable.settings_top_bg);
			}
			else if(headerValue.equalsIgnoreCase("info")){
				headerLayout.setBackgroundResource(R.drawable.top_bg_info);
			}
			else if(headerValue.equalsIgnoreCase("parking_marker")){
				headerLayout.setBackgroundResource(R.drawable.top_bg_parking);
			}
			else if(headerValue.equalsIgnoreCase("creditpoints")){
				headerLayout.setBackgroundResource(R.drawable.top_bg_credit);
			}
			else if(headerValue.equalsIgnoreCase("credit")){
				headerLayout.setBackgroundResource(R.drawable.top_bg_credit);
			}
			else if(headerValue.equalsIgnoreCase("rewardpoints")){
				headerLayout.setBackgroundResource(R.drawable.top_bg_rewardpoints);
			}
			else if (headerValue.equalsIgnoreCase("qrscanner")) {
				headerLayout.setBackgroundResource(R.drawable.top_qr);
			}
			else{
				headerLayout.setBackgroundResource(R.drawable.settings_top_bg);
			}
		}
		else{
			headerLayout.setBackgroundResource(R.drawable.top_bg);
		}
		
		if(intent.hasExtra("title")){
			titleView.setText(intent.getStringExtra("title"));
		}
		else
		{
			titleView.setText(getResources().getString(R.string.website));
		}
		// Applies the app's regular font to the title; it runs after the text is set.
		app.applyRegularFontToViews(new TextView[] { titleView });

		homeButton =(Button)findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		
		backButton=(Button)findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		// These visibility checks must run after both buttons are made VISIBLE above. With
		// "rewardpoints" the home button is hidden, and with "credit" or "creditpoints" the back
		// button is hidden.
		if(intent.hasExtra("from")){
			String headerValue = intent.getStringExtra("from");
			if(headerValue.equalsIgnoreCase("rewardpoints")){
				homeButton.setVisibility(View.INVISIBLE);
			}
		}
		
		if(intent.hasExtra("from")){
			String headerValue = intent.getStringExtra("from");
			if(headerValue.equalsIgnoreCase("creditpoints") || headerValue.equalsIgnoreCase("credit")){
				backButton.setVisibility(View.INVISIBLE);
			}
		}
		
		webView = (WebView) findViewById(R.id.webview);
		webSettings = webView.getSettings();
		// Pages get JavaScript, pinch zoom with built-in controls, and a wide viewport fitted to
		// the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new PageLoadClient(this));
		// The address is loaded exactly as passed; ParkingMarker builds it from two coordinate
		// pairs.
		websiteUrl=getIntent().getStringExtra("website");
		webView.loadUrl(websiteUrl);
	}    
}
