/*
 * Lists a user's payments, preferring fresh server data and falling back to the local
 * PaymentDatabase. onCreate reads the user id from shared preferences, builds the views and calls
 * loadPayments. That call either sends a getPaymentList request through ServerRequestTask, whose
 * reply comes back to onResponse, or goes straight to local data when there is no network. A
 * non-empty server list is passed through the repository and shown. An empty list, a failure code,
 * a null reply or unreadable JSON reloads from the local store instead.
 */
package com.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PaymentActivity
 * PaymentActivity class is used to show the list of payments.
 */

public class PaymentActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,ResponseCallback
{

	DealershipApplication app;

	/**
	 * showPayments is only ever called with this field, so the row position given to onItemClick
	 * indexes the same list the adapter shows.
	 */
	ArrayList payments;

	Context context;

	String userId;

	SharedPreferences prefs;

	CrashLogger exceptionHandler;

	PaymentDatabase repository;

	TextView titleView;

	ListView paymentList;

	View emptyView;

	LinearLayout paymentHeader;

	Button homeButton;

	private RelativeLayout mainHeader;

	/**
	 * Function initViews
	 * get the id of button , textview & linear layout defined in layout
	 * *
	 * 
	 * @return void *
	 */
	private void initViews()
	{
		// Set UI elements
		titleView = (TextView)findViewById(R.id.title);
		emptyView = findViewById(R.id.empty);
		paymentList = (ListView)findViewById(R.id.paymnetlist);
		homeButton = (Button)findViewById(R.id.home);
		paymentHeader = (LinearLayout)findViewById(R.id.payment_header);
		// Initial UIs state
		emptyView.setVisibility(View.GONE);
		paymentHeader.setVisibility(View.GONE);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		// Enable fonts
		app.applyRegularFontToViews(new TextView[]{ titleView });
		// Set title
		titleView.setText(getResources().getString(R.string.payment_transactions));
	}

	/**
	 * Function showPayments 
	 * setting the Payment List adapter and show corresponding layout
	 * 
	 * * @param List
	 * : payment list *
	 */
	private void showPayments(ArrayList list)
	{
		emptyView.setVisibility(View.GONE);
		paymentHeader.setVisibility(View.VISIBLE);
		// Setup list adapter and click listener
		paymentList.setAdapter(new PaymentListAdapter(context, list));
		paymentList.setOnItemClickListener(this);
	}

	/**
	 * Function parsePaymentList 
	 * retrieved payment list from JSONObject response * 
	 * @param JSONObject
	 * : response *
	 */
	private void parsePaymentList(JSONObject response)
	{
		// With no list key the screen is left as it is; an empty list falls back to local data
		// rather than showing nothing.
		if (response.has("list"))
		{
			try
			{
				JSONArray dataList = response.getJSONArray("list");
				if (dataList.length() > 0)
				{
					// The server rows go through the repository, and the list it returns, not the
					// raw JSON, becomes the shown list.
					payments = repository.syncFromJson(dataList);
					showPayments(payments);
				}
				else
				{
					loadLocalPayments();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Function loadPayments check network connectivity for calling server
	 * request if download payment list from server * 
	 * @return void *
	 */
	private void loadPayments()
	{
		// Check network to load from server
		if (DealershipApplication.isNetworkAvailable(getBaseContext()))
		{
			// Prepare JSON request
			JSONObject request = new JSONObject();
			try
			{
				// Web Service name
				request.put("webservice", "getPaymentList");
				// If no user_id was saved, userId is null and org.json's put drops the key, so the
				// request goes out without it.
				request.put("userId", userId);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Start async task for server request
			new ServerRequestTask(this, this).execute(request.toString());
		}
		else
		{
			// Offline, the server is never called and only what the local store holds is shown.
			loadLocalPayments();
		}
	}

	/**
	 * Function loadLocalPayments 
	 * loading local payment list
	 * 
	 * @return void *
	 */
	private void loadLocalPayments()
	{
		payments = repository.loadAll();
		if (payments.size() > 0)
		{
			showPayments(payments);
		}
		else
		{
			// setEmptyView makes the ListView show the empty view whenever its adapter has no
			// rows; the header is hidden because there are no columns to label.
			paymentHeader.setVisibility(View.GONE);
			paymentList.setEmptyView(emptyView);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Function onResponse Response from Async Task
	 *  onResponse is overridden from ResponseCallback interface, called from async task May be null if response couldnt be obtained by async task
	 * 
	 * @param String
	 *            : Response *
	 */
	@Override
	public void onResponse(String response)
	{
		// If response is null, try loading locally
		if (response == null)
		{
			loadLocalPayments();
		}
		else
		{
			try
			{
				JSONObject resObj = new JSONObject(response);
				// Verify response result
				if (resObj.has("resultCode"))
				{
					// resultCode arrives as a string and is parsed to an int: "0" parses the list,
					// while "1", "2" or any other value shows local payments.
					switch (Integer.parseInt(resObj.getString("resultCode")))
					{
						case 0:
							// Success, parse the payment list
							parsePaymentList(resObj);
							break;
						case 1:
							loadLocalPayments();
							break;
						case 2:
							loadLocalPayments();
							break;
						default:
							loadLocalPayments();
					}
				}
			}
			catch (JSONException jsonExce)
			{
				jsonExce.printStackTrace();
				loadLocalPayments();
			}
			catch (NullPointerException nullExce)
			{
				nullExce.printStackTrace();
				loadLocalPayments();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Request code 1 with RESULT_OK reloads from the server only when the returned extras set
		// payment_webview to true; any other result leaves the current list in place.
		if (requestCode == 1)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				if (intent.getExtras().getBoolean("payment_webview"))
				{
					loadPayments();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 *  SET each action using switch-case 
	 *  homebutton: finishes the PaymentModule
	 *  
	 * @return void *
	 **/
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.home:
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.back:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Function onCreate Called when activity is being created
	 * 
	 * @param Bundle
	 *            : savedInstanceState
	 * @return void *
*/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		mainHeader = (RelativeLayout)findViewById(R.id.mainheader);
		// Set header background
		mainHeader.setBackgroundResource(R.drawable.top_bg_credit);
		// Assign UI elements
		context = PaymentActivity.this;
		// setDefaultUncaughtExceptionHandler is process-wide, so from here on this CrashLogger
		// receives uncaught exceptions from every thread, not only this screen's.
		exceptionHandler = new CrashLogger(PaymentActivity.this);
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		// app, the user id and repository are all assigned before initViews and loadPayments,
		// which use them.
		app = (DealershipApplication)getApplicationContext();
		prefs = getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
		userId = prefs.getString("user_id", null);
		repository = new PaymentDatabase(context);
		payments = new ArrayList();
		// Setup UI elements and load payments
		initViews();
		loadPayments();

	}

	/**
	 * Function onItemClick start TransactionDetailsActivity for the selected payment
	 * @return void *
	 */
	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id)
	{
		// Get selected payment
		Payment payment = (Payment)payments.get(position);
		Intent paymentDetails = new Intent(PaymentActivity.this, TransactionDetailsActivity.class);
		// The detail screen receives the chosen payment's id and amount as extras.
		paymentDetails.putExtra("payment_id", payment.getId());
		paymentDetails.putExtra("payment_amount",payment.getAmount());
		startActivity(paymentDetails);
	}
	
}
