/*
 * Edits an insurance profile (vendor, policy number, agent name, phone, email) and saves it to the
 * server first, then to the local database only after the server accepts it. onCreate pre-fills
 * the fields from the local profile row for the stored user_id. Pressing update validates phone
 * and email, stores the trimmed values in insertBundle and posts a submitInsuranceProfile JSON
 * request through ServerRequestTask, with this activity as callback. onResponse hands the reply to
 * parseResult, which adds a user id to that same insertBundle and updates or inserts the local
 * row. insertBundle must therefore be set by onClick before a response arrives.
 */
package com.velverex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.home.Main;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.RegexValidator;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceInfo extends Activity implements View.OnClickListener,ResponseCallback
{
	private RelativeLayout mainHeader;
	private EditText policyVendor,policyNo,agentName,agentPhone,agentMail;
	private Button home,back;
	private RegexValidator validator;
	private TextView title;
	private Button update;
	private SharedPreferences preferences;
	private final int status=00;
	private Context context;
	private SQLiteDatabase db;
	private DealerDatabaseHelper dbAdapter;
	/**
	 * Read from preferences in onCreate. Null means no profile has been saved yet; that leaves
	 * userId out of the request and selects the insert path in parseResult.
	 */
	private String userId;
	private Cursor cursor;
	/**
	 * Filled by onClick just before a request is sent and completed with userId in parseResult; it
	 * holds the trimmed field values that the local row is written from.
	 */
	private Bundle insertBundle;

	private CrashLogger crashLogger;
	private String pageName;
	
	public void parseResult(String result) 
	{
		// Only resultCode 0 has an effect; any other code leaves preferences, database and screen
		// unchanged. AccountInfo is set to Success and committed before the database write, so it
		// stays set even if the write does not return 1.
		int dbResponse=0;
		try
		{
			JSONObject response = new JSONObject(result);
			switch(Integer.parseInt(response.getString("resultCode")))
			{
			case 0:
				SharedPreferences.Editor editor=preferences.edit();
				editor.putString("AccountInfo","Success");
				editor.commit();
				// An existing userId updates the local row under that id. With none, the id that
				// the server returns in the reply is used for an insert, and push_noti is set to
				// 1.
				if(userId!=null){
					insertBundle.putString("userId", userId);
					dbResponse=dbAdapter.updateVendorInfo(db, insertBundle);
				}else{     
					insertBundle.putString("userId",response.getString("userId"));
					dbResponse=dbAdapter.insertVendorInfo(db, insertBundle);
					editor.putInt("push_noti", 1);
				}
				// A helper result of 1 counts as success. user_id is stored, so later visits take
				// the update path, and the screen closes; any other value clears user_id instead.
				if(dbResponse==1){		
					if(userId!=null){
						editor.putString("user_id", userId);
					}else{
						editor.putString("user_id", response.getString("userId"));
					}
					new CustomToast(getBaseContext(), getResources().getString(R.string.saved_success));
					editor.commit();

					// When the screen was opened with initial_screen true, success also starts
					// Main before this screen finishes.
					boolean initialScreen= getIntent().getBooleanExtra("initial_screen", false);
					
					if(initialScreen){
						startActivity(new Intent(getBaseContext(),Main.class));
					}
					finish();                                   
				}else{
					editor.putString("user_id", null);
				}
				// This commit persists push_noti and whichever user_id value was chosen above on
				// both paths of case 0, including the path where user_id is cleared.
				editor.commit();

				break;
			default:
				break;
			}
		}catch(JSONException je)
		{
			je.printStackTrace();
		}

	}

	@Override
	public void onResponse(String response)
	{
		// Null or empty replies are ignored, so the form stays open with no message.
		if(response!=null && !TextUtils.isEmpty(response)){
			parseResult(response);
		}
	}
	@Override
	public void onBackPressed() {
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
		
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		
		case R.id.home:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.home_clicked));
			// Home returns OK and back returns CANCELED, so a caller reading the result can tell
			// them apart.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		// An empty phone skips every phone check. A phone of 1 to 4 characters is rejected with
		// min_phone_no. Email is checked against emailFieldType only when it is non-empty. Every accepted
		// path builds the same bundle and the same request.
		case R.id.update:

			// Lengths are measured on the untrimmed text, while the stored and sent values are
			// trimmed. A phone of three spaces is therefore rejected as too short rather than
			// treated as empty.
			if(agentPhone.getText().toString().length() == 0)
			{	
				if(agentMail.getText().length() == 0)	
				{  insertBundle=new Bundle();
				// The bundle keys use the same names as the columns onCreate reads back (vendor,
				// policy_number, agent_name, agent_no, agent_email), so a saved profile refills
				// the form on the next visit.
				insertBundle.putString("vendor", policyVendor.getText().toString().trim());
				insertBundle.putString("policy_number", policyNo.getText().toString().trim());
				insertBundle.putString("agent_name",agentName.getText().toString().trim());
				insertBundle.putString("agent_no",agentPhone.getText().toString().trim());
				insertBundle.putString("agent_email",agentMail.getText().toString().trim());
				JSONObject json=new JSONObject();
				try
				{
					// dealerId comes from a string resource. userId is added only once a profile
					// exists, so the first submission goes without it and parseResult takes the id
					// from the server's reply.
					json.put("dealerId", getResources().getString(R.string.dealer_id));
					if(userId!=null){
						json.put("userId", userId);
					}
					json.put("webservice", "submitInsuranceProfile");
					json.put("InsuranceVendor",policyVendor.getText().toString().trim());
					json.put("InsurancePolicyNo",policyNo.getText().toString().trim());
					json.put("InsuranceAgentName",agentName.getText().toString().trim());
					json.put("InsuranceAgentPhone", agentPhone.getText().toString().trim());
					json.put("InsuranceAgentEmail",agentMail.getText().toString().trim());
				}
				catch(JSONException je)
				{
					je.printStackTrace();
				}
				// Without a network no request is sent and a toast is shown. insertBundle has
				// still been replaced, but only parseResult reads it, and that runs only on a
				// response.
				if(DealershipApplication.isNetworkAvailable(this))
				{
					new ServerRequestTask(context, this).execute(new String[]{json.toString()});
				}
				else
				{
					new CustomToast(this, getResources().getString(R.string.no_internet));
				}
				} else
				{

					if(agentMail.getText().length() > 0)
					{
						
						// A non-empty email that fails emailFieldType stops the save with a toast.
						if(validator.matchPattern(DealershipApplication.emailFieldType,agentMail.getText().toString())){
							// Here the bundle is rebuilt only after the email passes its pattern
							// check; a failed check leaves the previous bundle as it was.
							insertBundle=new Bundle();
							insertBundle.putString("vendor", policyVendor.getText().toString().trim());
							insertBundle.putString("policy_number", policyNo.getText().toString().trim());
							insertBundle.putString("agent_name",agentName.getText().toString().trim());
							insertBundle.putString("agent_no",agentPhone.getText().toString().trim());
							insertBundle.putString("agent_email",agentMail.getText().toString().trim());
							JSONObject json=new JSONObject();
							try
							{
								json.put("dealerId", getResources().getString(R.string.dealer_id));
								if(userId!=null){
									json.put("userId", userId);
								}
								json.put("webservice", "submitInsuranceProfile");
								json.put("InsuranceVendor",policyVendor.getText().toString().trim());
								json.put("InsurancePolicyNo",policyNo.getText().toString().trim());
								json.put("InsuranceAgentName",agentName.getText().toString().trim());
								json.put("InsuranceAgentPhone", agentPhone.getText().toString().trim());
								json.put("InsuranceAgentEmail",agentMail.getText().toString().trim());
							}
							catch(JSONException je)
							{
								je.printStackTrace();
							}
							if(DealershipApplication.isNetworkAvailable(this))
							{
								new ServerRequestTask(context, this).execute(new String[]{json.toString()});
							}
							else
							{
								new CustomToast(this, getResources().getString(R.string.no_internet));
							}
						}else
						{
							new CustomToast(getBaseContext(), "Enter a valid  Agent Email");
						}
					}	
				}
			}else if(agentPhone.getText().toString().length() >= 5)
			{
				// Example: "5551234" has 7 characters, so it reaches the phoneFieldType check. A
				// failed match stops the save with a toast before the email is looked at.
				if(validator.matchPattern(DealershipApplication.phoneFieldType, agentPhone.getText().toString()))
				{
					
					if(agentMail.getText().length() == 0)
					{
						// On this path the network is tested before the bundle is built and again
						// before sending; either failure shows the same no_internet toast.
						if(DealershipApplication.isNetworkAvailable(this))
						{
							insertBundle=new Bundle();
							insertBundle.putString("vendor", policyVendor.getText().toString().trim());
							insertBundle.putString("policy_number", policyNo.getText().toString().trim());
							insertBundle.putString("agent_name",agentName.getText().toString().trim());
							insertBundle.putString("agent_no",agentPhone.getText().toString().trim());
							insertBundle.putString("agent_email",agentMail.getText().toString().trim());
							JSONObject json=new JSONObject();
							try
							{
								json.put("dealerId", getResources().getString(R.string.dealer_id));
								if(userId!=null){
									json.put("userId", userId);
								}
								json.put("webservice", "submitInsuranceProfile");
								json.put("InsuranceVendor",policyVendor.getText().toString().trim());
								json.put("InsurancePolicyNo",policyNo.getText().toString().trim());
								json.put("InsuranceAgentName",agentName.getText().toString().trim());
								json.put("InsuranceAgentPhone", agentPhone.getText().toString().trim());
								json.put("InsuranceAgentEmail",agentMail.getText().toString().trim());
							}
							catch(JSONException je)
							{
								je.printStackTrace();
							}
							if(DealershipApplication.isNetworkAvailable(this))
							{
								new ServerRequestTask(context, this).execute(new String[]{json.toString()});
							}
							else
							{
								new CustomToast(this, getResources().getString(R.string.no_internet));
							}
						}
						else
						{
							new CustomToast(this, getResources().getString(R.string.no_internet));
						}
					} else
					{
						if(agentMail.getText().length() > 0)
						{
							// With a valid phone, a non-empty email must also match
							// emailFieldType; both checks must pass before anything is sent.
							if(validator.matchPattern(DealershipApplication.emailFieldType,agentMail.getText().toString()))
							{
								if(DealershipApplication.isNetworkAvailable(this))
								{
									insertBundle=new Bundle();
									insertBundle.putString("vendor", policyVendor.getText().toString().trim());
									insertBundle.putString("policy_number", policyNo.getText().toString().trim());
									insertBundle.putString("agent_name",agentName.getText().toString().trim());
									insertBundle.putString("agent_no",agentPhone.getText().toString().trim());
									insertBundle.putString("agent_email",agentMail.getText().toString().trim());
									JSONObject json=new JSONObject();
									try
									{
										json.put("dealerId", getResources().getString(R.string.dealer_id));
										if(userId!=null){
											json.put("userId", userId);
										}
										json.put("webservice", "submitInsuranceProfile");
										json.put("InsuranceVendor",policyVendor.getText().toString().trim());
										json.put("InsurancePolicyNo",policyNo.getText().toString().trim());
										json.put("InsuranceAgentName",agentName.getText().toString().trim());
										json.put("InsuranceAgentPhone", agentPhone.getText().toString().trim());
										json.put("InsuranceAgentEmail",agentMail.getText().toString().trim());
									}
									catch(JSONException je)
									{
										je.printStackTrace();
									}
									if(DealershipApplication.isNetworkAvailable(this))
									{
										new ServerRequestTask(context, this).execute(new String[]{json.toString()});
									}
									else
									{
										new CustomToast(this, getResources().getString(R.string.no_internet));
									}
								}
								else
								{
									new CustomToast(this, getResources().getString(R.string.no_internet));
								}
							}
							else
							{
								new CustomToast(getBaseContext(), "Enter a valid  Agent Email");
							}
						}
					}
				}else
				{
					new CustomToast(getBaseContext(), "Enter a valid Phone No");
				}          
			}else
			{
				new CustomToast(getBaseContext(), getResources().getString(R.string.min_phone_no));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_info);

		context = this;
		mainHeader=(RelativeLayout) findViewById(R.id.mainheader);
		mainHeader.setBackgroundResource(R.drawable.settings_top_bg);
		
		pageName = getResources().getString(R.string.insurance_info_screen);
		DealershipApplication.setDealerCustomDimension(pageName);
		title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.insurance_info));

		home = (Button)findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		crashLogger = new CrashLogger(this);
		// Installs the crash logger as the default handler for uncaught exceptions on every thread
		// that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(crashLogger);
		back = (Button)findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		policyVendor = (EditText)findViewById(R.id.policy_vendor);
		policyNo = (EditText)findViewById(R.id.policy_no);
		policyNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		agentName = (EditText)findViewById(R.id.agent_name);
		agentPhone = (EditText)findViewById(R.id.agent_phone);
		agentMail = (EditText)findViewById(R.id.agent_mail);
		update = (Button)findViewById(R.id.update);
		policyNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		// Policy numbers are typed in capitals, and vendor and agent names capitalise each word.
		// Phone and email keep whatever input type the layout gives them.
		policyVendor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		agentName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		
		db=DealershipApplication.getDatabase(context);
		dbAdapter=DealershipApplication.getDatabaseHelper(context);

		preferences = getSharedPreferences("com.dealership",MODE_PRIVATE);
		// A missing user_id is passed to the profile query as null; the fields are filled only
		// when the returned cursor has rows.
		userId=preferences.getString("user_id", null);
		cursor=dbAdapter.queryUserProfileByUserId(db, userId);
		
		if(cursor.getCount()>0 ){
			// Only the first row fills the form; any further rows are ignored.
			if (cursor.moveToNext()) {
					policyVendor.setText(cursor.getString(cursor.getColumnIndex("vendor")));
					policyNo.setText(cursor.getString(cursor.getColumnIndex("policy_number")));
					agentName.setText(cursor.getString(cursor.getColumnIndex("agent_name")));
					agentPhone.setText(cursor.getString(cursor.getColumnIndex("agent_no")));
					agentMail.setText(cursor.getString(cursor.getColumnIndex("agent_email")));
			}
		}


		// The validator is created before the update listener is set, so a click always finds it
		// ready.
		validator=new RegexValidator();

		update.setOnClickListener(this);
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
