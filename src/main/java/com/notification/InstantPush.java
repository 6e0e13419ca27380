/*
 * Shows a pushed notification message on its own screen, with a subject and a description taken
 * from the launch intent and with home and close buttons. The analytics custom dimension for this
 * screen is set while the views are built in onCreate. It is therefore already in place when
 * onStart sends the screen view, and it is cleared again on back press and on destroy. Home opens
 * Main and finishes this screen; close only finishes it.
 */
package com.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.home.Main;

/**
 * InstantPush
 *  InstantPush class is used to show a notification message to the user.
 *  The subject and description are taken from the launch intent.
 **/
public class InstantPush extends Activity implements View.OnClickListener {
	private TextView subjectView, descriptionView, titleView;
	private Button homeButton, closeButton;
	private RelativeLayout headerLayout;
	/**
	 * subject and description start empty and are replaced only when the launch intent carries
	 * both extras.
	 */
	private String subject = "", description = "", screenName;
	private Intent intent;

	/**
	 * Function setupViews
	 *  get the id of button and textview define in layout
	 *  Algorithm
	 * 		get the message and subject of Notification by launchIntent
	 * 		and set the data in textview
	 *		if both are empty the text views are left unchanged
	 * 		set home/close button clickListner 
	 * @return void *
	 **/		
	private void setupViews() {
		// Get the text views
		subjectView = (TextView) findViewById(R.id.subject);
		descriptionView = (TextView) findViewById(R.id.description);
		screenName = getResources().getString(R.string.instant_push_screen);
		// Set the custom dimension for this screen
		DealershipApplication.setDealerCustomDimension(screenName);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.instant_push));
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		headerLayout = (RelativeLayout)findViewById(R.id.mainheader); 
		   headerLayout.setBackgroundResource(R.drawable.top_bg_service);
		   
		// Both extras must be present: an intent with only subject, for example, leaves both
		// fields empty and copies nothing.
		intent = getIntent();
		// Get the message data
		if (intent.hasExtra("subject")
				&& intent.hasExtra("desc")) {
			// If data is present, get the notification details
			subject = intent.getStringExtra("subject");
			description = intent.getStringExtra("desc");
		}

		// If details are available, show them
		if (!TextUtils.isEmpty(subject) || !TextUtils.isEmpty(description)) {
			// Set the subject and description
			subjectView.setText(subject);
			descriptionView.setText(description);
		}
	}

	/**
	 * Function onCreate
	 *  Setting the View InstantPush(layout) as the content screen for application.
	 **/	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instant_push);
		setupViews();
	}

	/**
	 * Function onStart
	 *  send screen view
	 **/	
	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.sendScreenView();
	}
	
	/**
	 * Function onDestroy
	 *  Clear the custom dimension
	 **/	
	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}
	
	/**
	 * Function onBackPressed
	 *  Clear the custom dimension
	 **/	
	@Override
	public void onBackPressed() {
		// A back press also ends in finish and so in onDestroy, which means the dimension is
		// cleared on both calls along that path.
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}

	/**
	 * switch case for closeButton and home Button
	 *  Algorithm
	 *  closeButton just finish the activity and 
	 *  homeButton start the activity Main and finish current activity
	 **/	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// Log button click event
			DealershipApplication.sendEvent(
					"button_click", getResources().getString(R.string.home_clicked));

			// Main is started before finish, so this screen leaves the back stack and is not
			// returned to from Main.
			Intent homeIntent = new Intent(this, Main.class);
			startActivity(homeIntent);
			finish();
			break;
		case R.id.close:
			// Log button click event
			DealershipApplication.sendEvent(
					"button_click", getResources().getString(R.string.home_clicked));

			finish();
			break;
		default:
			break;
		}

	}
}
