/*
 * Login screen for the rewards program. attemptLogin checks that the username is an email address
 * or digits and that a password is present, then posts both to the reward-points URL; the reply
 * returns through onResponse to handleLoginResponse. A JSON object holding all six member fields
 * is saved to shared preferences (uid, trimmed username, password passed through SecretCipher.seal
 * and the whole reply), and PointView is started with request code 111. A reply that is not a JSON
 * object counts as a failed attempt. The remember checkbox decides whether onCreate refills both
 * fields, and a RESULT_OK from PointView finishes this screen too.
 */
package com.velnelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CustomToast;
import com.zalvorio.util.RegexValidator;
import com.zalvorio.util.SecretCipher;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardForm extends Activity implements View.OnClickListener,
		ResponseCallback {

	private RegexValidator validator;
	private boolean rememberMe;
	private String errorCode = "-1";
	private Button submitButton, backButton, homeButton, firstTimeButton,
			enrollButton;
	private TextView titleView;
	/**
	 * Counts replies that fail to parse, for the life of this activity; nothing resets it, so
	 * after the third failure every later failure shows the alert.
	 */
	private int failedAttempts = 0;
	private JSONObject loginJson;
	private SharedPreferences prefs;
	private RelativeLayout headerLayout;
	private DealershipApplication app = null;
	/**
	 * One editor created in onCreate and reused by both the login save and the remember checkbox;
	 * each path commits its own puts.
	 */
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Package-private so UsernameFocusListener can read and rewrite it.
	 */
	EditText usernameField;
	private EditText passwordField;
	private CheckBox rememberCheckBox;

	/**
	 * Checks run in order, username empty, username format, password empty, network, and each
	 * failure shows its own toast and stops there.
	 */
	private void attemptLogin() {
		String username = usernameField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();

		if (TextUtils.isEmpty(username))
			new CustomToast(getBaseContext(), getResources().getString(
					R.string.enter_uname_pass));
		// the username must be an email address or digits
		else if (validator.matchPattern(DealershipApplication.emailFieldType, username)
				|| validator.matchPattern(DealershipApplication.digitsFieldType, username)) {
			if (TextUtils.isEmpty(password))
				new CustomToast(getBaseContext(), getResources().getString(
						R.string.enter_password));
			else {
				if (DealershipApplication.isNetworkAvailable(this)) {
					// The username is sent trimmed, while the password is sent exactly as typed
					// even though the emptiness check used its trimmed form.
					List<BasicNameValuePair> nvPairs = new ArrayList<BasicNameValuePair>();
					nvPairs.add(new BasicNameValuePair("DealershipID", "63"));
					nvPairs.add(new BasicNameValuePair("Username",
							usernameField.getText().toString().trim()));
					nvPairs.add(new BasicNameValuePair("Password",
							passwordField.getText().toString()));
					ServerRequestTask requestTask = new ServerRequestTask(
							this, this, nvPairs,
							DealershipApplication.rewardPointsUrl);
					// Runs asynchronously; the result is delivered to onResponse.
					requestTask.execute();
				} else {
					new CustomToast(getBaseContext(), getResources().getString(
							R.string.no_internet));
				}
			}
		} else
			new CustomToast(getBaseContext(), getResources().getString(
					R.string.enter_validemail));
	}

	/**
	 * A JSON object missing any of the six keys does nothing: no save, no navigation and no
	 * message.
	 */
	public void handleLoginResponse(String response) {
		try {
			loginJson = new JSONObject(response);

			if (loginJson.has("FirstName") && loginJson.has("LastName")
					&& loginJson.has("Points") && loginJson.has("MemberID")
					&& loginJson.has("MemberSince") && loginJson.has("UID")) {
				String username = usernameField.getText().toString();
				// These keys match what PointView and onCreate read back: uid, username, password
				// and rewardjson.
				prefsEditor.putString("uid", loginJson.getString("UID"));
				prefsEditor.putString("username", username.trim());
				// The password is stored through SecretCipher.seal; PointView and onCreate pass it
				// back through SecretCipher.open.
				prefsEditor.putString("password", SecretCipher.seal(passwordField
						.getText().toString()));
				prefsEditor.putString("rewardjson", loginJson.toString());
				prefsEditor.commit();
				Intent pointOverView = new Intent(getBaseContext(),
						PointView.class);
				// Request code 111 pairs with the check in onActivityResult below.
				startActivityForResult(pointOverView, 111);
			}
		} catch (JSONException e) {
			if (errorCode == "-1") {
				// Attempts 1 and 2 show a toast asking for the correct username and password;
				// attempt 3 and every later one show the login-failed alert instead.
				failedAttempts++;
				if (failedAttempts <= 2)
					new CustomToast(getBaseContext(), getResources().getString(
							R.string.enter_correct_uname_pass));
				else {
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					alertDialog.setTitle(getResources().getString(
							R.string.login_failed));
					alertDialog.setMessage(getResources().getString(
							R.string.login_attempts_failed));
					// The neutral OK button only closes the dialog; the attempt count is kept.
					alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
							"OK", new DismissDialogListener(this));
					alertDialog.show();
				}
			} else
				e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String response) {
		// A null reply is ignored silently; every other reply goes to handleLoginResponse, where
		// an empty string or the text "null" fails to parse as an object and counts as a failed
		// attempt.
		if (response != null) {
			if (TextUtils.isEmpty(response)
					&& response.equalsIgnoreCase("null"))
				;
			else
				handleLoginResponse(response);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PointView returns RESULT_OK from its own home button or after TransactionHistory's home,
		// so this screen closes too and hands RESULT_OK to its caller.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home:
			// Home behaves like the system back key.
			onBackPressed();
			break;
		case R.id.checkSave:
			// A check sticks only when both fields are non-blank after trimming; otherwise the box
			// is cleared again and the stored flag is left as it was. The username and password
			// themselves are saved only on a successful login.
			if (((CheckBox) view).isChecked()) {
				if (usernameField.getText().toString().trim().length() > 0
						&& passwordField.getText().toString().trim().length() > 0) {
					new CustomToast(this, getString(R.string.user_name_saved));
					prefsEditor.putBoolean("remember", true);
				} else {
					new CustomToast(this,
							getString(R.string.enter_correct_uname_pass));
					rememberCheckBox.setChecked(false);
				}
			} else
				prefsEditor.putBoolean("remember", false);
			prefsEditor.commit();
			break;
		case R.id.submit:
			attemptLogin();
			break;
		case R.id.txtFirstTimeUser:
			// The first-time and enroll buttons open URLs from string resources in a viewer, and
			// only when a network is available.
			if (DealershipApplication.isNetworkAvailable(this)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.first_time_login))));
			} else
				new CustomToast(getBaseContext(), getResources().getString(
						R.string.no_internet));
			break;
		case R.id.enroll:
			if (DealershipApplication.isNetworkAvailable(this)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.enroll_url))));
			} else
				new CustomToast(getBaseContext(), getResources().getString(
						R.string.no_internet));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_form);
		DealershipApplication.setDealerCustomDimension(getResources()
				.getString(R.string.rewards_form_screen));
		app = (DealershipApplication) this.getApplicationContext();
		prefs = getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		validator = new RegexValidator();
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.GONE);
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		headerLayout.setBackgroundResource(R.drawable.top_bg_rewardpoints);
		app.applyRegularFontToViews(titleView, backButton);
		usernameField = (EditText) findViewById(R.id.username);
		passwordField = (EditText) findViewById(R.id.password);

		submitButton = (Button) findViewById(R.id.submit);
		firstTimeButton = (Button) findViewById(R.id.txtFirstTimeUser);
		enrollButton = (Button) findViewById(R.id.enroll);
		submitButton.setOnClickListener(this);
		firstTimeButton.setOnClickListener(this);
		enrollButton.setOnClickListener(this);
		rememberCheckBox = (CheckBox) findViewById(R.id.checkSave);
		rememberCheckBox.setOnClickListener(this);
		// Rewrites the username field's text whenever it loses focus while non-empty.
		usernameField.setOnFocusChangeListener(new UsernameFocusListener(this));
		titleView.setText(getResources()
				.getString(R.string.heading_rewardpoints));

		// With remember set, both fields refill from the values saved by the last successful
		// login.
		rememberMe = prefs.getBoolean("remember", false);
		if (rememberMe) {
			usernameField.setText(prefs.getString("username", ""));
			passwordField.setText(SecretCipher.open(prefs.getString("password", "")));
			rememberCheckBox.setChecked(true);
		} else
			rememberCheckBox.setChecked(false);
	}
}
