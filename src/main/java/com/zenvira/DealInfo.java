package com.zenvira;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one deal, opened from DealList with the extras "dealId" (a String) and "name" (the
 * header title). The deal is fetched with GetDealDetails and can then be shared on Facebook and on
 * Twitter.
 */
public class DealInfo extends Activity implements View.OnClickListener,
		ResponseCallback {

	// Written by TweetThread: a failed tweet sets twitterShared false and may leave Twitter's
	// error code 187 (duplicate status) or 403.
	boolean twitterShared;
	int twitterErrorCode;

	private RelativeLayout headerLayout;
	private TextView titleText, dealNameText, dealDescriptionText;
	private Button backButton, homeButton, facebookButton, twitterButton;
	private DealershipApplication app;
	private CrashLogger exceptionHandler;
	private GeofenceReceiver geofenceReceiver;
	private String screenName, dealName, dealDescription;
	// A Facebook share asked for before the session was open; it is posted once the session opens.
	private boolean facebookSharePending;
	private FacebookDialog.PendingCall facebookShareCall;

	/**
	 * Called for every Facebook session change. An open session posts the share that waited for
	 * it; a failed login drops it.
	 */
	static void onFbSessionState(DealInfo dealInfo, Session session,
			SessionState state, Exception exception) {
		if (session.isOpened()) {
			if (dealInfo.facebookSharePending) {
				dealInfo.facebookSharePending = false;
				dealInfo.postToFacebook(session);
			}
		} else if (exception != null) {
			dealInfo.facebookSharePending = false;
			new CustomToast(dealInfo, dealInfo.getResources().getString(
					R.string.error_occured));
		}
	}

	/**
	 * The outcome of the status update posted through the session: no error means it was shared.
	 */
	static void showFbShareResult(DealInfo dealInfo, FacebookRequestError error) {
		new CustomToast(dealInfo, dealInfo.getResources().getString(
				error == null ? R.string.fb_share_success : R.string.error_occured));
	}

	private String getShareMessage() {
		return dealName + ": " + dealDescription;
	}

	private void postToFacebook(Session session) {
		Request.newStatusUpdateRequest(session, getShareMessage(),
				new RequestCallback(this)).executeAsync();
	}

	/**
	 * With the Facebook app, its share dialog is used and its result comes back through
	 * onActivityResult. Otherwise the deal is posted as a status update through an open session,
	 * opening one first when needed.
	 */
	private void shareOnFacebook() {
		if (FacebookDialog.canPresentShareDialog(this,
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			facebookShareCall = new FacebookDialog.ShareDialogBuilder(this)
					.setName(dealName).setDescription(dealDescription).build()
					.present();
		} else {
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened()) {
				postToFacebook(session);
			} else {
				facebookSharePending = true;
				Session.openActiveSession(this, true, new SessionStatusCallback(this));
			}
		}
	}

	/**
	 * Tweets through the client Settings signed in; without one TweetThread reports failure. The
	 * thread does the network call, and its flags are read once it ends. Tweets hold 140
	 * characters, so a longer message is cut.
	 */
	private void shareOnTwitter() {
		String message = getShareMessage();
		if (message.length() > 140) {
			message = message.substring(0, 140);
		}
		twitterShared = true;
		twitterErrorCode = 0;
		TweetThread tweetThread = new TweetThread(this, message);
		tweetThread.start();
		try {
			tweetThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int result = R.string.tw_share_success;
		if (!twitterShared) {
			if (twitterErrorCode == 187) {
				result = R.string.tw_duplicate_status;
			} else if (twitterErrorCode == 403) {
				result = R.string.tw_share_forbidden;
			} else {
				result = R.string.error_occured;
			}
		}
		new CustomToast(this, getResources().getString(result));
	}

	/**
	 * Reply: {"resultCode":0,"deal":{"id":12,"name":"...","description":"..."}}. Like the other deal
	 * calls, only result code 0 shows anything, and "deal" may also be a string holding the object.
	 * The share buttons appear once a deal is shown.
	 */
	public void handleResponse(String response) {
		try {
			JSONObject jsonResult = new JSONObject(response);
			switch (Integer.parseInt(jsonResult.getString("resultCode"))) {
			case 0:
				JSONObject deal = new JSONObject(jsonResult.getString("deal"));
				dealName = deal.getString("name");
				dealDescription = deal.getString("description");
				dealNameText.setText(dealName);
				dealDescriptionText.setText(dealDescription);
				facebookButton.setVisibility(Button.VISIBLE);
				twitterButton.setVisibility(Button.VISIBLE);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String response) {
		// A null response shows nothing.
		if (response != null) {
			handleResponse(response);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook's login and share dialog both report back here.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		}
		if (facebookShareCall != null) {
			FacebookDialog.handleActivityResult(this, facebookShareCall,
					requestCode, data, new ShareCallback(this));
		}
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.sendEvent("button_click", getResources()
					.getString(R.string.home_clicked));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			DealershipApplication.sendEvent("button_click", getResources()
					.getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.fbShare:
			if (DealershipApplication.isNetworkAvailable(this)) {
				shareOnFacebook();
			} else {
				new CustomToast(this, getResources().getString(
						R.string.no_internet));
			}
			break;
		case R.id.twShare:
			if (DealershipApplication.isNetworkAvailable(this)) {
				shareOnTwitter();
			} else {
				new CustomToast(this, getResources().getString(
						R.string.no_internet));
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.deal_info);
		screenName = getResources().getString(R.string.deal_info_screen);
		DealershipApplication.setDealerCustomDimension(screenName);

		exceptionHandler = new CrashLogger(this);
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		app = (DealershipApplication) getApplicationContext();
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		titleText = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(Button.VISIBLE);
		backButton.setOnClickListener(this);
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(Button.VISIBLE);
		homeButton.setOnClickListener(this);
		dealNameText = (TextView) findViewById(R.id.dealName);
		dealDescriptionText = (TextView) findViewById(R.id.dealDescription);
		facebookButton = (Button) findViewById(R.id.fbShare);
		facebookButton.setOnClickListener(this);
		twitterButton = (Button) findViewById(R.id.twShare);
		twitterButton.setOnClickListener(this);

		Intent launchIntent = getIntent();
		titleText.setText(launchIntent.getStringExtra("name"));
		headerLayout.setBackgroundResource(R.drawable.top_bg_deal);
		app.applyRegularFontToViews(titleText, backButton);

		geofenceReceiver = new GeofenceReceiver(this);

		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("webservice", DealershipApplication.getDealDetailsAction);
			jsonRequest.put("dealerId",
					getResources().getString(R.string.dealer_id));
			jsonRequest.put("dealId", launchIntent.getStringExtra("dealId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new ServerRequestTask(this, this).execute(new String[] { jsonRequest.toString() });
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}

	/**
	 * The geofence broadcasts reach this screen only while it is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.geofencing.android.geofence.ACTION_GEOFENCES_ERROR");
		filter.addAction("com.geofencing.android.geofence.ACTION_GEOFENCES_ADDED");
		filter.addAction("com.geofencing.android.geofence.ACTION_GEOFENCES_DELETED");
		filter.addAction("com.geofencing.android.geofence.ACTION_GEOFENCE_TRANSITION");
		registerReceiver(geofenceReceiver, filter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(geofenceReceiver);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.sendScreenView();
	}
}
