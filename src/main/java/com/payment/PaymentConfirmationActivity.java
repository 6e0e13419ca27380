/*
 * Shows the confirmation number of a finished payment, read from the payment_confirmation extra of
 * the launch intent. onCreate sets the header, the crash handler and the application object first,
 * because initViews uses app to apply fonts. The system back key, the back button and the
 * return-history button all finish with RESULT_FIRST_USER and an empty intent, a code the caller
 * can tell apart from a plain cancel. Home instead opens Main and finishes this screen.
 */
package com.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.home.Main;

/**
 * PaymentConfirmationActivity
 * PaymentConfirmationActivity class is used to show Confirmation Message after
 * a payment. This Screen shows the Confirmation No passed in the launch intent.
 */

public class PaymentConfirmationActivity extends Activity implements View.OnClickListener 
{

	PaymentConfirmationActivity 	activity;

	TextView confirmationNoView, 	titleView;

	Button backButton, 				homeButton, 		returnHistoryButton;

	DealershipApplication app;

	CrashLogger exceptionHandler;
	private RelativeLayout headerLayout;

	// Confirmation number

	String confirmationNo;

	/**
	 * Function initViews
	 * get the id of button and textview define in layout
	 * *
	 * 
	 * @return void *
	 */
	private void initViews()
	{
		confirmationNoView = (TextView)findViewById(R.id.payment_confirmation_no);
		// getExtras is read without a check, so the launch intent must carry extras; a missing
		// payment_confirmation key yields null and the view shows no text.
		confirmationNo = getIntent().getExtras().getString("payment_confirmation");
		homeButton = (Button)findViewById(R.id.home);
		backButton = (Button)findViewById(R.id.back);
		returnHistoryButton = (Button)findViewById(R.id.return_history);
		titleView = (TextView)findViewById(R.id.title);
		// Enable and disable buttons
		backButton.setVisibility(View.INVISIBLE);
		homeButton.setVisibility(View.VISIBLE);
		// Apply fonts
		app.applyRegularFontToViews(new TextView[] 
		{ titleView, backButton });
		// Set title
		titleView.setText(getResources().getString(R.string.payment_confirmation_title));
		// Set confirmation number
		confirmationNoView.setText(confirmationNo);
		// Set click listeners
		setClickListeners();
	}

	/**
	 * Function setClickListeners
	 * set click listener for button defined in layout
	 * *
	 * 
	 * @return void *
	 */
	private void setClickListeners()
	{
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		returnHistoryButton.setOnClickListener(this);
	}

	/**
	 *  Back button pressed, return to the calling screen with a result
	 * @return void *
	 **/
	@Override
	public void onBackPressed()
	{
		Intent resultIntent = new Intent();
		setResult(RESULT_FIRST_USER, resultIntent);
		finish();
	}

	/**
	 *  SET each action using switch-case 
	 *  return_history/back: return to the calling screen
	 *  homebutton: opens the Main screen
	 *  
	 * @return void *
	 **/
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// return_history has no break and falls through to back, so both buttons return the
			// same result.
			case R.id.return_history:
				
			case R.id.back:
				// Return to the calling screen with a result
				Intent resultIntent = new Intent();
				// This is the same code onBackPressed sets, so all three ways back give the caller
				// a single result to handle.
				setResult(RESULT_FIRST_USER, resultIntent);
				finish();
				break;
			case R.id.home:
				// Log button click event
				DealershipApplication.sendEvent(getResources().getString(R.string.button_click), getResources().getString(R.string.home_clicked));
				// Open Home page activity
				Intent homeIntent = new Intent(PaymentConfirmationActivity.this, Main.class);
				
				startActivity(homeIntent);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Function onCreate
	 *  Called when activity is being created.
	 * @param Bundle : savedInstanceState
	 * @return void *
*/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_confirmation);
		headerLayout = (RelativeLayout)findViewById(R.id.mainheader); 
		headerLayout.setBackgroundResource(R.drawable.top_bg_credit);
		activity = PaymentConfirmationActivity.this;
		exceptionHandler = new CrashLogger(activity);
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		app = (DealershipApplication)getApplicationContext();
	
		initViews();
	}
}
