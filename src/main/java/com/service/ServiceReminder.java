/*
 * Activity that shows a service reminder message taken from the launching intent's "type" extra,
 * with home and schedule buttons. Schedule launches ServiceTabController for result with request
 * code 111, passing the "service_no" setting when that setting is non-empty and not "null". A
 * RESULT_OK for that code finishes this screen and starts Main. Home starts Main only when the
 * "push_home" extra is true; otherwise it just finishes. onCreate installs a CrashLogger as the
 * default uncaught exception handler and sets the dealer custom dimension, which back press and
 * onDestroy clear.
 */
package com.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.home.Main;
import com.zalvorio.util.CrashLogger;

public class ServiceReminder extends Activity implements View.OnClickListener {
	private TextView titleView;
	private TextView messageView;
	private Button scheduleButton;
	private Button homeButton;
	private Intent intent;
	private boolean pushHome;
    private String screenName;
    private CrashLogger exceptionHandler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// ServiceTabController's home button returns RESULT_OK, so going home from there also
		// closes this reminder and opens Main.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			finish();
			startActivity(new Intent(this, Main.class));
		}
	}

	@Override
	public void onBackPressed() {
        DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}


	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
	    super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// Home Button Pressed
			if (pushHome == true) {
				DealershipApplication.sendEvent("button_click", getResources().getString(
							R.string.home_clicked));
				finish();
				startActivity(new Intent(this, Main.class));
			} else {
				finish();
			}
			break;
		case R.id.schedual:
			DealershipApplication.sendEvent("button_click", getResources().getString(
						R.string.schedule_service_button));

			String serviceNo = DealerDatabaseHelper
					.getSettingValue("service_no");
			Intent intent = new Intent(getBaseContext(),
					ServiceTabController.class);
			// A stored setting equal to the text "null", in any letter case, is treated as absent.
			if (serviceNo != null && !TextUtils.isEmpty(serviceNo)
					&& !serviceNo.equalsIgnoreCase("null"))
				intent.putExtra("service_no", serviceNo);

			startActivityForResult(intent, 111);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_reminder);

		screenName = getResources().getString(
				R.string.service_reminder_screen);
		
		exceptionHandler = new CrashLogger(this);
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		
        DealershipApplication.setDealerCustomDimension(screenName);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("Service");
		messageView = (TextView) findViewById(R.id.textView1);
		messageView.setText(getResources().getString(
				R.string.service_reminder));
		intent = getIntent();
		// Replaces the service_reminder text set just above with the launching intent's "type"
		// extra.
		messageView.setText(intent.getStringExtra("type"));
		scheduleButton = (Button) findViewById(R.id.schedual);
		scheduleButton.setOnClickListener(this);

		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		// Without the extra, pushHome stays false and the home button just finishes.
		if (intent.hasExtra("push_home"))
			pushHome = getIntent().getBooleanExtra("push_home", false);

	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.sendScreenView();
	}
}
