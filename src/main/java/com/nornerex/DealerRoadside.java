/*
 * Shows a dealer's roadside-assistance text and toll-free number taken from the launching intent,
 * and dials the number when its button is tapped. onCreate fills the views from the
 * "roadsidedescription" and "roadsideno" extras. onClick handles home, back and the number button,
 * and onActivityResult passes an OK result on request code 111 back up the stack.
 */
package com.nornerex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

public class DealerRoadside extends Activity implements View.OnClickListener{
	private String screenName;
	private TextView roadsideDescription;
	private Button tollFreeButton,backButton,homeButton;
	/**
	 * Read from the "roadsideno" extra; it may be null, empty or the literal text "null", and each
	 * of these counts as no number.
	 */
	private String roadsideNo;
	private Intent intent;
	private DealershipApplication app;
	private CrashLogger exceptionHandler;
	private RelativeLayout headerLayout;
	private TextView titleView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result on 111 closes this screen with OK as well, so a home action unwinds through
		// it.
		if(requestCode == 111 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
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
			DealershipApplication.sendEvent("button_click",getResources().getString(R.string.home_clicked));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.tollFreeNo:
			if(roadsideNo != null){
				// An unusable number hides the button only once it is tapped; until then it shows
				// whatever text the extra held.
				if(TextUtils.isEmpty(roadsideNo) || roadsideNo.equalsIgnoreCase("null")){
					tollFreeButton.setVisibility(View.GONE);
				}else{
					tollFreeButton.setVisibility(View.VISIBLE);
					// ACTION_CALL places the call directly rather than opening the dialer; without
					// a SIM a toast is shown instead.
					if(DealershipApplication.hasSimCard(this)){
						DealershipApplication.sendEvent("Call Made From Roadside",getResources().getString(R.string.dealer_roadside_call_click_screen));
						Intent callDealer = new Intent(Intent.ACTION_CALL);
						callDealer.setData(Uri.parse("tel:"+roadsideNo));
						startActivity(callDealer);
					}else{
						new CustomToast(this,getResources().getString(R.string.no_sim));
					}
				}
			}else{
				tollFreeButton.setVisibility(View.GONE);
			}
		
			break;
		case R.id.back:
			DealershipApplication.sendEvent("button_click",getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_roadside);
		// The screen name is set as the custom dimension here and cleared in onBackPressed and
		// onDestroy.
		screenName = getResources().getString(R.string.dealer_roadside_screen);;
		DealershipApplication.setDealerCustomDimension(screenName);
		exceptionHandler = new CrashLogger(this);
		// Sets the process-wide default handler, so uncaught exceptions on any thread go to this
		// CrashLogger.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		//Get the roadside details passed to this screen
		intent = getIntent();
		app = (DealershipApplication) getApplicationContext();
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		homeButton = (Button)findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		titleView.setText(getResources().getString(R.string.roadside));
		headerLayout.setBackgroundResource(R.drawable.top_bg_info);
		app.applyRegularFontToViews(titleView, backButton);
		roadsideDescription = (TextView)findViewById(R.id.roadsideDes);

		tollFreeButton = (Button)findViewById(R.id.tollFreeNo);
		tollFreeButton.setOnClickListener(this);
		if(intent != null){
			if(intent.hasExtra("roadsidedescription")){
				//set the text to description
				roadsideDescription.setText(intent.getStringExtra("roadsidedescription").toString());
			}else{
				// The description view is hidden when the extra is absent.
				roadsideDescription.setVisibility(View.GONE);
			}

			// getStringExtra returns null when the extra is missing, leaving the button with no
			// text until a tap hides it.
			roadsideNo = intent.getStringExtra("roadsideno");
			tollFreeButton.setText(roadsideNo);
		}else{
			roadsideDescription.setVisibility(View.GONE);
		}
		
	}
	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.sendScreenView();
	}

}
