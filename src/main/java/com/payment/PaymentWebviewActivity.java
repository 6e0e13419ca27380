/*
 * Collects card details for one payment and hands them to a payment page running in a WebView.
 * onCreate opens the card_details preferences and reads the payment id, reference number, user id
 * and amount from the launch intent before initViews builds the screen, because the views and the
 * saved-card restore need those values. On pay now, the network and paymentEnabled are checked;
 * validateAndPay then checks the card and saves or wipes the stored copy. Finally submitPayment
 * passes the details as JSON to a javascript function of the page. The name and number are read
 * from the text fields at pay time, while card type, expiry, terms and save choice are used as
 * already stored in fields.
 */
package com.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.LoadingDialog;
import com.zalvorio.util.RegexValidator;
import com.zalvorio.util.SecretCipher;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.home.Main;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PaymentWebviewActivity
 * PaymentWebviewActivity class is used to enter Client's Card details related to Payment.
 * Check the validation for each detailed card information.
 * The card details are passed to the payment page hosted in a WebView.
 */

public class 	PaymentWebviewActivity 
extends 		FragmentActivity 
implements 		View.OnClickListener
{

	private RegexValidator validator;

	ArrayAdapter	cardTypeAdapter, expiryMonthAdapter, expiryYearAdapter;

	String 			cardHolderName, cardNumber, cardType,referenceNumber;

	boolean 		termsAccepted;

	/**
	 * userId here is an int taken from the launch intent, unlike the string id that
	 * PaymentActivity reads from shared preferences.
	 */
	int 			paymentId, userId, cardExpiryMonth, cardExpiryYear;

	String 			amount;

	ArrayList 		years;

	DealershipApplication 		app;

	PaymentWebviewActivity 		activity;

	CrashLogger 				exceptionHandler;

	LoadingDialog 				loadingDialog;

	PaymentDatabase 			repository;

	SharedPreferences 			prefs, cardPrefs;

	SharedPreferences.Editor 	cardEditor;

	WebView 					paymentWebView;

	/**
	 * Starts true; onClick refuses to pay while it is false.
	 */
	boolean 	paymentEnabled 			= 	true;

	boolean 	saveDetails;

	Spinner 	cardTypeSpinner, 		expiryMonthSpinner, 	expiryYearSpinner;

	Button 		backButton, 			homeButton, 			payNowButton;

	TextView 	amountView, 			privacyLinkView, 		titleView;

	EditText 	cardNumberView, 		cardHolderView;

	CheckBox 	privacyCheck, 			saveDetailsCheck;

	String 		pendingText 			= 	null;

	String 		pendingLabel 			= 	null;

	private RelativeLayout headerLayout;

	// The payment page; paying is enabled while this page (scheme, host and path) is the one shown
	static final String PAYMENT_PAGE = "https://uat.payments.example/api/paymentpush/payment_interface.php";

	/**
	 * Function resString Get String Resource
	 * 
	 * @param
	 * @param resId
	 *            *
	 * @return String *
	 */
	private String resString(int resId)
	{
		return getResources().getString(resId);
	}

	/**
	 * Function showMessage Show toast message on screen
	 * 
	 * @param String
	 *            : message *
	 */
	private void showMessage(String message)
	{
		new CustomToast(activity, message);
	}

	/**
	 * Function initViews
	 * get the id of button, spinner, edittext, checkbox, textview & webview from layout
	 * *
	 * 
	 * @return void *
	 */
	private void initViews()
	{
		// Assign UI elements
		privacyCheck = (CheckBox)findViewById(R.id.payment_privacy);
		saveDetailsCheck = (CheckBox)findViewById(R.id.save_details);
		privacyLinkView = (TextView)findViewById(R.id.privacylink);
		titleView = (TextView)findViewById(R.id.title);
		homeButton = (Button)findViewById(R.id.home);
		backButton = (Button)findViewById(R.id.back);
		payNowButton = (Button)findViewById(R.id.paynow);
		cardHolderView = (EditText)findViewById(R.id.cardholdername);
		cardTypeSpinner = (Spinner)findViewById(R.id.cardtype);
		cardNumberView = (EditText)findViewById(R.id.cardholdernumber);
		amountView = (TextView)findViewById(R.id.cardamount);
		paymentWebView = (WebView)findViewById(R.id.webView);
		expiryMonthSpinner = (Spinner)findViewById(R.id.payment_expiry_month);
		expiryYearSpinner = (Spinner)findViewById(R.id.payment_expiry_year);
		// Enable and disable buttons
		backButton.setVisibility(View.VISIBLE);
		homeButton.setVisibility(View.VISIBLE);
		// Apply fonts
		app.applyRegularFontToViews(new TextView[] 
		                                         { titleView, backButton });
		// Set title
		titleView.setText(getResources().getString(R.string.payment_details));
		// Set total amount
		amountView.setText(amount);
		// Set links
		setPrivacyLinks();
		// Init webview
		setupWebView();
		// Set click listeners
		setClickListeners();
		// Setup spinner elements
		setupSpinners();
		// restoreSavedCard runs last because it selects spinner items through the adapters that
		// setupSpinners has just created.
		restoreSavedCard();
	}

	/**
	 * Function setPrivacyLinks Set privacy links to click label
	 * 
	 * @return void *
	 */
	private void setPrivacyLinks()
	{
		// Set privacy & terms links to clickable text view
		String linksHtml = 
				// String
				"<a href='" + resString(R.string.payment_privacy_url) + "'>"
						// Url
						+ resString(R.string.payment_privacy) + "</a>"
						// Label
						+ " & " + 
						// String
						"<a href='" + resString(R.string.payment_terms_url) + "'>"
								// Url
								+ resString(R.string.payment_terms) + 
								// Label
								"</a>";
		// Set text
		privacyLinkView.setText(Html.fromHtml(linksHtml));
		// Enable clickable link
		privacyLinkView.setLinksClickable(true);
		// Set text color
		privacyLinkView.setLinkTextColor(getResources().getColor(R.color.white));
		// Link interaction
		privacyLinkView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Function restoreSavedCard Restore pre saved card detail
	 * 
	 * @return void *
	 */
	private void restoreSavedCard()
	{
		// Restore card details if possible
		if (cardPrefs.contains("card_number"))
		{
			// The saved month is formatted with two digits to match the month adapter's entries,
			// so 3 becomes "03", while the year is matched as its plain decimal string.
			int monthPosition = expiryMonthAdapter.getPosition(String.format("%02d",
					cardPrefs.getInt("card_expiry_month", 0)));
			int yearPosition = expiryYearAdapter.getPosition(String.valueOf(cardPrefs.getInt(
					"card_expiry_year", 0)));
			int typePosition = cardTypeAdapter.getPosition(cardPrefs.getString(
					"card_type", ""));
			// Holder name and number were stored through SecretCipher.seal in saveCard and are
			// turned back with SecretCipher.open before they are shown.
			cardHolderView.setText(SecretCipher.open(cardPrefs.getString("card_holder_name", "")));
			cardNumberView.setText(SecretCipher.open(cardPrefs.getString("card_number", "")));
			cardTypeSpinner.setSelection(typePosition);
			expiryYearSpinner.setSelection(yearPosition);
			expiryMonthSpinner.setSelection(monthPosition);
			// Save details is ticked to show that a stored card was loaded into the form.
			saveDetailsCheck.setChecked(true);
		}
	}

	/**
	 * Function setupWebView add the js interface, enable javascript,
	 * load the payment page and set its WebViewClient
	 * 
	 * @return void *
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView()
	{
		// Add js interface
		paymentWebView.addJavascriptInterface(new PaymentWebviewContext(this, getApplicationContext()), "PaymentFunction");
		// Enable js
		paymentWebView.getSettings().setJavaScriptEnabled(true);
		// Load page
		paymentWebView.loadUrl(DealershipApplication.serverUrl(PAYMENT_PAGE));
		// The page address passes through DealershipApplication.serverUrl before loading, and the
		// page can reach the app through the PaymentFunction javascript interface added above.
		paymentWebView.setWebViewClient(new PaymentWebViewClient(this));
	}

	/**
	 * Function setupSpinners set adapter on spinner {cardType,cardExpirymonth and cardExpiryYear}
	 * 
	 * @return void *
	 */
	private void setupSpinners()
	{
		// Fill options
		fillYearOptions();
		// Init card type spinner
		cardTypeAdapter = ArrayAdapter.createFromResource(PaymentWebviewActivity.this, R.array.paymnet_card_type,
				android.R.layout.simple_spinner_item);
		// Init month spinner
		expiryMonthAdapter = ArrayAdapter.createFromResource(PaymentWebviewActivity.this,
				R.array.paymnet_expiry_month, android.R.layout.simple_spinner_item);
		// Init year spinner
		expiryYearAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, years);
		// Set drop down view
		expiryYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		expiryMonthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Set adapter to spinners
		expiryMonthSpinner.setAdapter(expiryMonthAdapter);
		expiryYearSpinner.setAdapter(expiryYearAdapter);
		cardTypeSpinner.setAdapter(cardTypeAdapter);
		// Set item selection listener
		expiryMonthSpinner.setOnItemSelectedListener(new MonthSelectedListener(this));
		expiryYearSpinner.setOnItemSelectedListener(new YearSelectedListener(this));
		cardTypeSpinner.setOnItemSelectedListener(new CardTypeSelectedListener(this));
	}

	/**
	 * Function fillYearOptions fill the current year and the next 30 years
	 * 
	 * @return void *
	 */
	private void fillYearOptions()
	{
		// Calculate year range
		int currentYear = getCurrentYear();
		years = new ArrayList();
		// y runs from 0 to 30 inclusive, so the list holds 31 years: with current year Y it holds
		// Y up to Y+30, as strings to match what the year adapter displays.
		for (int y = 0; y <= 30; y++)
		{
			years.add(String.valueOf(currentYear + y));
		}
	}

	/**
	 * Function getCurrentYear *
	 * @return int *
	 */
	private int getCurrentYear()
	{
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * Function setClickListeners Set clck listeners
	 * 
	 * @return void *
	 */
	private void setClickListeners()
	{
		// Set click listeners to the buttons
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		payNowButton.setOnClickListener(this);
		// Set checked change listener
		privacyCheck.setOnCheckedChangeListener(new PrivacyCheckChangeListener(this));
		// Both check boxes use the PrivacyCheckChangeListener class, each with its own instance
		// built with this activity.
		saveDetailsCheck.setOnCheckedChangeListener(new PrivacyCheckChangeListener(this));
	}

	/**
	 * Function openCardPrefs Open shared preferences
	 * 
	 * @return void *
	 */
	private void openCardPrefs()
	{
		// Open shared prefs to save card details
		cardPrefs = getSharedPreferences("card_details", Context.MODE_PRIVATE);
		// A fresh editor is taken each time the prefs are opened, and saveCard and clearSavedCard
		// both commit through it.
		cardEditor = cardPrefs.edit();
	}

	/**
	 * Function clearSavedCard Clear the saved card details
	 * 
	 * @return void *
	 */
	private void clearSavedCard()
	{
		// Clear previously saved details
		openCardPrefs();
		cardEditor.remove("card_holder_name");
		cardEditor.remove("card_number");
		cardEditor.remove("card_type");
		cardEditor.remove("card_expiry_month");
		cardEditor.remove("card_expiry_year");
		// clear empties the whole card_details file on commit, so nothing is left there, including
		// the keys removed one by one above.
		cardEditor.clear();
		cardEditor.commit();
	}

	/**
	 * Function saveCard Save the entered card details
	 * 
	 * @return void *
	 */
	private void saveCard()
	{
		// Save the card details locally, holder and number sealed
		openCardPrefs();
		cardEditor.putString("card_holder_name", SecretCipher.seal(cardHolderName));
		cardEditor.putString("card_number", SecretCipher.seal(cardNumber));
		cardEditor.putString("card_type", cardType);
		cardEditor.putInt("card_expiry_month", cardExpiryMonth);
		cardEditor.putInt("card_expiry_year", cardExpiryYear);
		// commit writes synchronously, so the stored card is on disk before submitPayment runs.
		cardEditor.commit();
	}

	/**
	 * Function validateAndPay validate card details, if card details will validate successfully then call submitPayment() method
	 * 
	 * @return void *
	 */
	private void validateAndPay()
	{
		// Validate card details
		cardHolderName = cardHolderView.getText().toString();
		cardNumber = cardNumberView.getText().toString();
		// Initialize Card Validator Object
		CardValidator cardValidator = new CardValidator(cardHolderName, cardNumber, cardExpiryMonth, cardExpiryYear,
			cardType, null);
		// Check card validity
		boolean validCard = cardValidator.isValid();
		// The regex validator is used only below, for the extra name check when the card is
		// rejected.
		validator = new RegexValidator();
		// Check card
		if (validCard)
		{
			// A valid card with terms accepted saves or wipes the stored card and then pays; a
			// valid card without terms only shows the terms message.
			if (termsAccepted)
			{
				// If card details save checked, save card, clear prev saved card
				// otherwise
				if (saveDetails)
				{
					saveCard();
				}
				else
				{
					clearSavedCard();
				}
				// Submit payment
				submitPayment();
			}
			else
			{
				// Show privacy checkbox text
				showMessage(resString(R.string.validate_terms_privacy));
			}
		}
		else
		{
			// Card exception handling
			if ((!cardValidator.isNameValid()) || (!validator.matchPattern(DealershipApplication.textFieldType, cardHolderName)))
			{
				// Failures are reported in a fixed order of name, type, number and expiry, so only
				// the first failing field gets a message; the name message also appears when the
				// name fails the textFieldType pattern.
				showMessage(resString(R.string.validate_card_name));
			}
			else if (!cardValidator.isCardTypeValid())
			{
				showMessage(resString(R.string.validate_card_type));
			}
			else if (!cardValidator.isNumberValid())
			{
				showMessage(resString(R.string.validate_card_number));
			}
			else if (!cardValidator.isExpiryValid())
			{
				showMessage(resString(R.string.validate_expiration_date));
			}
			else
			{
				showMessage(resString(R.string.invalidate_card_details));
			}
		}
	}

	/**
	 * Function submitPayment pass the card details as json to the payment page
	 * 
	 * @return void *
	 */
	private void submitPayment()
	{
		// Show progress dialog
		showProgress();
		prefs = getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
		// Init json object to send request
		JSONObject jsonCred = new JSONObject();
		// The JSON built here is sent by loading a javascript: URL that calls callFromActivity
		// with it as a single-quoted literal. Backslashes are doubled before quotes are escaped,
		// so the added backslashes are not doubled again. A name like O'Neil is therefore written
		// as O\'Neil inside the literal, and the page receives the original text.
		try
		{
			// Add attributes
			jsonCred.put("cardName", cardHolderName);
			jsonCred.put("cardNum", cardNumber);
			// The month goes as two digits and the year as its last two, so month 7 becomes "07"
			// and year 2031 gives 2031 % 2000 = 31.
			jsonCred.put("cardEM", String.format("%02d", cardExpiryMonth));
			jsonCred.put("cardEY", cardExpiryYear % 2000);
			jsonCred.put("pId", paymentId);
			// The dollar sign is stripped from the displayed amount, so "$125.00" is sent as
			// "125.00".
			jsonCred.put("amount", amount.replace("$", ""));
			jsonCred.put("db", DealershipApplication.appName);
			jsonCred.put("uId", userId);
			jsonCred.put("rn", referenceNumber);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Escape the json for use inside a single-quoted javascript string
		String payload = jsonCred.toString().replace("\\", "\\\\").replace("'", "\\'");
		// Call webview function
		paymentWebView.loadUrl("javascript:callFromActivity('" + payload + "')");
	}

	/**
	 * Function showProgress show the loading dialog
	 * 
	 * @return void *
	 */
	private void showProgress()
	{
		loadingDialog.show();
	}

	/**
	 * Function onActivityResult Result of payment based on value
	 * 
	 * @param int
	 *            : requestCode
	 * @param int
	 *            : resultCode
	 * @param Intent
	 *            : data *
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// If result from payment confirmation, go to payment listing
		if ((requestCode == 100))
		{
			// RESULT_FIRST_USER is what PaymentConfirmationActivity returns from its back,
			// return-history and system back paths; that code or a cancel closes this screen and
			// shows the payment list.
			if ((resultCode == RESULT_FIRST_USER) || (resultCode == RESULT_CANCELED))
			{
				finish();
				// With FLAG_ACTIVITY_CLEAR_TOP, a PaymentActivity already in the task is brought
				// forward and the activities above it are finished, instead of a second list being
				// stacked.
				Intent paymentListIntent = new Intent(PaymentWebviewActivity.this, PaymentActivity.class);
				// Finish all activities on top, then show payment list
				paymentListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(paymentListIntent);
			}
		}
	}

	/**
	 * Function onClick switch case for buttons 
	 *  paynow: if network is available validate card and pay, else show toast message
	 *  homeButton: call main activity
	 *  backButton: finish activity
	 * 
	 * @return void *
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.paynow:
				// Both a network connection and paymentEnabled are required; if either is missing,
				// the no_internet message is shown.
				if ((DealershipApplication.isNetworkAvailable(getBaseContext())) && (this.paymentEnabled))
				{
					validateAndPay();
				}
				else
				{
					new CustomToast(getBaseContext(), getResources().getString(R.string.no_internet));
				}
				break;
			case R.id.home:
				DealershipApplication.sendEvent(resString(R.string.button_click),resString(R.string.home_clicked));
				Intent homeIntent = new Intent(PaymentWebviewActivity.this, Main.class);
				startActivity(homeIntent);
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
	 *            : savedInstanceState * *
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_view);
		headerLayout = (RelativeLayout)findViewById(R.id.mainheader); 
		headerLayout.setBackgroundResource(R.drawable.top_bg_credit);
		activity = PaymentWebviewActivity.this;
		loadingDialog = new LoadingDialog(activity);
		exceptionHandler = new CrashLogger(activity);
		repository = new PaymentDatabase(activity);
		// The handler is process-wide, so it replaces any handler installed earlier, for example
		// the one set by PaymentActivity.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		// Open card details prefs
		openCardPrefs();
		app = (DealershipApplication)getApplicationContext();
	    // Getting values
		paymentId = getIntent().getExtras().getInt("payment_id");
		referenceNumber = getIntent().getExtras().getString("payment_ref_number");
		userId = getIntent().getExtras().getInt("payment_user_id");
		amount = getIntent().getExtras().getString("payment_amount");
		  
		// Setup UI elements
		initViews();
	}
}
