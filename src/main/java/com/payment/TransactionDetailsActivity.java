/*
 * Screen that shows one payment, chosen by the "payment_id" extra. onCreate loads it from the
 * local PaymentDatabase, and initViews binds the views, shows it and, when the
 * "payment_notification" extra is true, asks the server for fresh details. onResponse then syncs
 * the returned list into the database, reloads the payment by id and redraws it. Back and home
 * leave the screen; make payment opens PaymentWebviewActivity with the same extras the list rows
 * pass.
 */
package com.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.home.Main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TransactionDetailsActivity Use: To display description about selected payment
 * transaction
 */
public class TransactionDetailsActivity extends Activity implements View.OnClickListener,
		ResponseCallback {

	private RelativeLayout headerLayout;
	RelativeLayout confirmationLayout;
	TextView totalAmountText, dealerNameText, titleText, paymentStatusText,
			paymentTitleText, descriptionText, confirmationNumberText;
	Button backButton, homeButton, makePaymentButton;
	int paymentId;
	/**
	 * payments holds the local rows for paymentId; showPayment and the make payment button only
	 * use its first element.
	 */
	ArrayList payments, fetchedPayments;
	Boolean notificationFlag;
	PaymentDatabase paymentDatabase;
	Context context;
	CrashLogger crashReporter;
	DealershipApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_details);
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		headerLayout.setBackgroundResource(R.drawable.top_bg_credit);

		context = this;
		crashReporter = new CrashLogger(this);
		// The crash logger becomes the default handler for every thread, so any uncaught exception
		// in the process reaches it.
		Thread.setDefaultUncaughtExceptionHandler(crashReporter);

		app = (DealershipApplication) getApplicationContext();
		payments = new ArrayList();
		// The launching intent must carry extras; a missing "payment_id" reads as 0 and a missing
		// notification flag as false.
		paymentId = getIntent().getExtras().getInt("payment_id");
		notificationFlag = getIntent().getExtras().getBoolean("payment_notification");

		paymentDatabase = new PaymentDatabase(context);
		// Replaces the empty list created above with the stored rows for this id; it stays empty
		// if the payment is not stored locally.
		payments = paymentDatabase.loadById(paymentId);

		initViews();
	}

	/**
	 * Method Name : nullToEmpty
	 * 
	 * @param input
	 *            : function converts null values to empty
	 */
	private String nullToEmpty(String input) {

		// The literal text "null" in any case is treated like a real null, so a stored "null"
		// confirmation number hides the confirmation section.
		if (input != null) {
			if (input.equalsIgnoreCase("null")) {
				input = "";
			}
		} else {
			input = "";
		}

		return input;
	}

	/*
	 * Method Name : initViews Use : To intialise UI elements
	 */
	private void initViews() {

		titleText = (TextView) findViewById(R.id.title);
		homeButton = (Button) findViewById(R.id.home);
		backButton = (Button) findViewById(R.id.back);
		dealerNameText = (TextView) findViewById(R.id.dealer_name);
		descriptionText = (TextView) findViewById(R.id.description);
		totalAmountText = (TextView) findViewById(R.id.total_amount);
		paymentTitleText = (TextView) findViewById(R.id.payment_title);
		paymentStatusText = (TextView) findViewById(R.id.payment_status);
		makePaymentButton = (Button) findViewById(R.id.make_payment);
		confirmationLayout = (RelativeLayout) findViewById(R.id.confirmation_layout);
		confirmationNumberText = (TextView) findViewById(R.id.confirmation_number);

		backButton.setVisibility(View.VISIBLE);
		homeButton.setVisibility(View.VISIBLE);

		app.applyRegularFontToViews(titleText, backButton);

		titleText.setText(getResources().getString(R.string.payment_transactions));

		bindClickListeners();
		// Views must be found and listeners bound before showPayment fills them. loadIfNotified
		// runs last so its loading text replaces the description just shown.
		showPayment(payments);
		loadIfNotified(notificationFlag);

	}

	private void requestPaymentDetails(int paymentId) {

		// Without a network nothing is sent, and the screen keeps showing the local copy.
		if (DealershipApplication.isNetworkAvailable(getBaseContext())) {

			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("webservice", "getPaymentListById");
				jsonObject.put("paymentId", paymentId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// This activity is both the context and the callback, so the reply arrives in
			// onResponse.
			new ServerRequestTask(this, this).execute(jsonObject.toString());
		}
	}

	/**
	 * loadIfNotified :
	 * 
	 * @param notified
	 *            : function use to check whether push message notification is
	 *            come in payment screen
	 */
	private void loadIfNotified(Boolean notified) {
		if (notified) {
			requestPaymentDetails(paymentId);
			descriptionText.setText(getString(R.string.payment_des_loading));
		}
	}

	/**
	 * showPayment :
	 * 
	 * @param paymentList
	 *            for payment
	 * 
	 *            Method is to display payment details to the UI
	 */
	private void showPayment(ArrayList paymentList) {

		// An empty list leaves every view as laid out, e.g. when the payment is not stored locally
		// and no server reply has come yet.
		if (paymentList.size() > 0) {
			dealerNameText.setText(DealershipApplication.getDealerName() + " "
					+ getResources().getString(R.string.by_pulse));
			Payment payment = (Payment) paymentList.get(0);
			paymentTitleText.setText(payment.getTitle());
			descriptionText.setText(payment.getDescription());
			totalAmountText.setText(payment.getAmount());

			String status = payment.getStatus();
			paymentStatusText.setText(status);

			// Show confirrmation number section
			String confirmationNumber = nullToEmpty(payment.getConfirmationNumber());
			if (TextUtils.isEmpty(confirmationNumber)) {
				confirmationLayout.setVisibility(View.GONE);
			} else {
				confirmationLayout.setVisibility(View.VISIBLE);
				confirmationNumberText.setText(confirmationNumber);
			}

			// mutate() gives this badge its own drawable state, so setting its colour does not
			// affect other views using the same background resource.
			GradientDrawable bgShape = (GradientDrawable) paymentStatusText.getBackground().mutate();

			// payment status validation

			if (status.equalsIgnoreCase(getResources().getString(R.string.payment_status_paid))) {
				makePaymentButton.setVisibility(View.GONE);
				paymentStatusText.setVisibility(View.VISIBLE);
				paymentTitleText.setVisibility(View.GONE);
				bgShape.setColor(context.getResources().getColor(R.color.payment_paid));
			} else if (status.equalsIgnoreCase(getResources().getString(
					R.string.payment_status_failed))) {
				makePaymentButton.setVisibility(View.GONE);
				paymentStatusText.setVisibility(View.VISIBLE);

				bgShape.setColor(context.getResources().getColor(R.color.payment_failure));
			} else {

				makePaymentButton.setVisibility(View.VISIBLE);
				paymentStatusText.setVisibility(View.GONE);

			}
		}

	}

	/**
	 * parsePaymentList :
	 * 
	 * @param jsonObject
	 *            : function use to get payment details and update payment
	 *            details
	 */
	private void parsePaymentList(JSONObject jsonObject) {

		if (jsonObject.has("list")) {
			JSONArray array;
			try {
				array = jsonObject.getJSONArray("list");

				// A missing or empty "list" leaves the screen unchanged.
				if (array.length() > 0) {
					// fetchedPayments receives the whole table after the sync, but the screen
					// reloads only the row for this id.
					fetchedPayments = paymentDatabase.syncFromJson(array);
					payments = paymentDatabase.loadById(paymentId);
					showPayment(payments);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Method Name : bindClickListeners Use : To bind click listeners to UI
	 * elements
	 */
	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		makePaymentButton.setOnClickListener(this);
	}

	/**
	 * onResponse :
	 * 
	 * @param response
	 *            from server, Method redirects to particular function based on
	 *            result code for getting values as Json from server
	 */
	@Override
	public void onResponse(String response) {

		// A null response is ignored and the screen keeps its current content.
		if (response != null) {

			JSONObject jsonObject;

			try {
				jsonObject = new JSONObject(response);

				if (jsonObject.has("resultCode")) {

					// resultCode is read as text and parsed; only 0 leads to the list being
					// parsed, and any other code is ignored.
					switch (Integer.parseInt(jsonObject.getString("resultCode"))) {

					case 0:
						parsePaymentList(jsonObject);
						break;
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent;

		switch (v.getId()) {

		case R.id.back:
			// Lets a caller that started this screen for a result see that it was left with back.
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.home:
			DealershipApplication.sendEvent(
                getResources().getString(R.string.button_click),
                getResources().getString(R.string.home_clicked));
			Intent homeIntent = new Intent(this, Main.class);
			startActivity(homeIntent);
			finish();
			break;

		case R.id.make_payment:
			// finish() only schedules closing, so the lines below still run. The extras come from
			// the first loaded row, which this step relies on being present.
			finish();
			intent = new Intent(this, PaymentWebviewActivity.class);
			intent.putExtra("payment_id", ((Payment) payments.get(0)).getId());
			intent.putExtra("payment_amount", ((Payment) payments.get(0)).getAmount());
			intent.putExtra("payment_ref_number", ((Payment) payments.get(0)).getReferenceNumber());
			intent.putExtra("payment_user_id", ((Payment) payments.get(0)).getUserId());

			startActivity(intent);
			break;
		}

	}

}
