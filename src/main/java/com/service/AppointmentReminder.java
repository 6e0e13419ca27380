/*
 * Shows one appointment reminder and lets the user confirm it, reschedule it or go home. When the
 * network is up and the launching intent has a type extra, onCreate wires the views and buttons
 * and sends a details request through ServerRequestTask. Both that request and the confirm request
 * report back through the single onResponse callback. The detailsMode flag, set just before each
 * request is sent, decides whether a reply fills the views or is treated as a confirmation.
 * Rescheduling opens ServiceTabController with request code 111, and an OK result from it returns
 * to Main.
 */
package com.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.home.Main;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentReminder extends Activity implements View.OnClickListener,ResponseCallback  
{
	
	private TextView titleText, dateTimeText, vehicleText, descriptionText;
	
	private Intent launchIntent;
	private boolean pushHome;
	private Button reschedule_button;
	private Button confirm_button;
	private Button home_button;
	private String userId;
	private SharedPreferences prefs;
	private int pushNotiCount;
	private boolean pushNotiEnabled;
	private Context context;
	private String screenName;
	private CrashLogger exceptionHandler;
	private boolean detailsMode;
	private boolean confirmRequested;
	
	/**
	 * Parses the reply's resultCode as an integer. Only 0 is acted on, and only after a confirm
	 * was actually sent: it shows a success toast and closes the screen. Other codes do nothing,
	 * and a non-numeric code throws NumberFormatException, which is caught below.
	 */
	private void handleConfirmResponse(String response)
	{
		try
		{
			String code;
			JSONObject jObj = new JSONObject(response);
			code = jObj.getString("resultCode");

			switch (Integer.parseInt(code)) 
			{
				case 0: 
					if(confirmRequested)
					{
						new CustomToast(AppointmentReminder.this,getResources().getString(R.string.success_confirmation));
						finish();
					}
					break;
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (Exception exception) 
		{
		  exception.printStackTrace();
		} 
	}
	
	/**
	 * On resultCode 0, fills the three views in order. A missing key throws JSONException partway,
	 * leaving the earlier views set. The vehicle line joins make, model and year with commas, e.g.
	 * A, B and Y become "A, B, Y".
	 */
	private void populateDetails(String response)
	{
		try 
		{
			String code;
			JSONObject jObj = new JSONObject(response);
			code = jObj.getString("resultCode");

			switch (Integer.parseInt(code)) 
			{
				case 0:
					descriptionText.setText(jObj.getString("OperationDescriptions"));
					dateTimeText.setText(jObj.getString("AppointmentDateTime"));
					vehicleText.setText(jObj.getString("VehicleMake")+", "+jObj.getString("VehicleModel")+", "+
							jObj.getString("VehicleYear"));
					break;
			} 
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		} 
		catch (Exception exception) 
		{
			exception.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	
		// Only results from the reschedule screen, started with code 111, are handled. Finishing
		// before starting Main keeps this screen off the back stack.
		if (requestCode == 111) 
		{
			if(resultCode == Activity.RESULT_OK)
			{
				finish();
				Intent back = new Intent(AppointmentReminder.this, Main.class);
				startActivity(back);
			}
		}
	}

	
	@Override
	public void onBackPressed() 
	{
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
		
	}
	
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
			case R.id.home:
				// pushHome comes from the launching intent in onCreate. When true, home opens Main
				// explicitly; otherwise finishing returns to the previous screen.
				if(pushHome)
				{
					DealershipApplication.sendEvent("button_click", getResources().getString(R.string.home_clicked));
					finish();
					Intent back = new Intent(AppointmentReminder.this, Main.class);
					startActivity(back);
				}
				else
				{
					finish();
				}
			break;
			
			case R.id.reschedule:
					DealershipApplication.sendEvent("button_click", getResources().getString(R.string.appointment_reminder_schedule_button));
					String serviceNo = DealerDatabaseHelper.getSettingValue("service_no");
					Intent intent = new Intent(getBaseContext(), ServiceTabController.class);
					// The saved service number is forwarded only when it is non-empty and not the
					// literal text "null".
					if(serviceNo != null && !TextUtils.isEmpty(serviceNo) && !serviceNo.equalsIgnoreCase("null"))
					{
						intent.putExtra("service_no", serviceNo);
					}
					startActivityForResult(intent, 111);
			break;
			
			case R.id.confirm:
				// vehicleText is only filled by populateDetails, so an empty value means no
				// details reply has been shown yet, and confirmation is refused.
				if(!TextUtils.isEmpty(vehicleText.getText().toString()))
				{
					JSONObject object = new JSONObject();	
					try 
					{
						object.put("webservice", DealershipApplication.submitConfirmationAction);
						object.put("dealerId", getResources().getString(R.string.dealer_id));
						object.put("userId", userId);
						object.put("alertId", launchIntent.getStringExtra("id"));
					} 
					catch (JSONException exception) 
					{
						exception.printStackTrace();
					}
						// detailsMode is cleared so the next reply is handled as a confirmation.
						// Without a stored user_id nothing is sent and no message is shown.
						detailsMode = false;
						if(prefs.contains("user_id"))
						{
							DealershipApplication.sendEvent("button_click", getResources().getString(R.string.schedule_confirm_button));
							confirmRequested = true;
							new ServerRequestTask(context,this).execute(object.toString());
						}
				}
				else
				{
					new CustomToast(AppointmentReminder.this, getResources().getString(R.string.empty_confirmation));
				}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment);
		
		screenName = getResources().getString(R.string.appointment_reminder_screen);
		exceptionHandler = new CrashLogger(this);
		// Sets the default handler for every thread in the process, not just this activity's.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		DealershipApplication.setDealerCustomDimension(screenName);
		
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.appointment_title));
		
				prefs = getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
				userId = prefs.getString("user_id", null);
				pushNotiCount = prefs.getInt("push_noti", 0);
				// Any non-zero stored count counts as enabled, and the flag is sent as
				// pushNotifFlag in the details request.
				pushNotiEnabled = pushNotiCount == 0 ? false : true;
				userId = prefs.getString("user_id", null);
				dateTimeText = (TextView) findViewById(R.id.datetimeValueReminder);
				vehicleText = (TextView) findViewById(R.id.vehicleValueReminder);
				descriptionText = (TextView) findViewById(R.id.descriptionValue);
				launchIntent = getIntent();
				home_button = (Button) findViewById(R.id.home);
				home_button.setVisibility(View.VISIBLE);
				home_button.setOnClickListener(this);
				reschedule_button = (Button) findViewById(R.id.reschedule);
				confirm_button = (Button) findViewById(R.id.confirm);
				reschedule_button.setOnClickListener(this);
				confirm_button.setOnClickListener(this);
				context = this;
				confirmRequested = false;
				// pushHome keeps its default false when the extra is absent.
				if(getIntent().hasExtra("push_home")) 
				{
					pushHome = getIntent().getBooleanExtra("push_home", false);
				}
				
				if(DealershipApplication.isNetworkAvailable(this))
				{
					if(launchIntent.hasExtra("type"))
					{
						JSONObject object = new JSONObject();	
						try 
						{
							object.put("webservice", DealershipApplication.getAppointmentDetailsAction);
							object.put("dealerId", getResources().getString(R.string.dealer_id));
							object.put("userId", userId);
							// The same id extra is sent as both dealId and alertId, and the
							// confirm request later reuses it as alertId.
							object.put("dealId", launchIntent.getStringExtra("id"));
							object.put("alertId", launchIntent.getStringExtra("id"));
							object.put("pushNotifFlag", pushNotiEnabled);
						} 
						catch (JSONException exception) 
						{
							exception.printStackTrace();
						}
							confirmRequested = false;
							detailsMode = true;
							new ServerRequestTask(this,this).execute(object.toString());
					}
				}
				else
				{
					// Without a network no request is made, so the detail views stay empty and
					// confirm will be refused.
					new CustomToast(this, getResources().getString(R.string.no_internet));
				}
	}
	
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		DealershipApplication.sendScreenView();
	}
	
	@Override
	protected void onDestroy() 
	{
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}

	@Override
	public void onResponse(String result) 
	{
		// Null or empty replies are ignored, leaving the screen unchanged.
		if(result != null && !TextUtils.isEmpty(result))
		{
			if(detailsMode)
			{
				populateDetails(result);
			}
			else
			{
				handleConfirmResponse(result);
			}
		}
	}	
}
