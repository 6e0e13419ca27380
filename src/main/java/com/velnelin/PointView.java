/*
 * Shows the signed-in member's reward summary, read from the JSON that RewardForm saved in shared
 * preferences after login, and fetches recent transactions on demand. loadRewardData binds the
 * header and fields during onCreate and fills them from the stored "rewardjson" entry. The history
 * button posts the stored username, the password passed back through SecretCipher.open and the
 * URL-decoded uid; the reply returns through onResponse, and a non-empty array opens
 * TransactionHistory with request code 111. Home, and a RESULT_OK coming back from that child,
 * finish with RESULT_OK so the result travels back to RewardForm, while back finishes with
 * RESULT_CANCELED.
 */
package com.velnelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.SecretCipher;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointView extends Activity implements View.OnClickListener,
		ResponseCallback {
	private SharedPreferences prefs;
	private Button backButton, homeButton, logoutButton, historyButton;
	private TextView titleView, firstNameView, lastNameView, memberView,
			memberSinceView, balanceView, uidView;
	private RelativeLayout headerLayout;
	private DealershipApplication app = null;
	private Intent intent;
	private JSONObject rewardJson;
	/**
	 * Last parsed transaction array; openTransactionHistory reads it, so handleTransactions must
	 * assign it before calling that method.
	 */
	private JSONArray transactionsJson;

	/**
	 * Must run after setContentView, since every findViewById here depends on the point_view
	 * layout; any exception is printed and leaves the screen partly filled instead of closing it.
	 */
	private void loadRewardData() {
		try {
			intent = getIntent();
			app = (DealershipApplication) this.getApplicationContext();
			headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
			titleView = (TextView) findViewById(R.id.title);
			titleView
					.setText(getResources().getString(R.string.reward_points));
			backButton = (Button) findViewById(R.id.back);
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(this);
			homeButton = (Button) findViewById(R.id.home);
			homeButton.setVisibility(View.VISIBLE);
			homeButton.setOnClickListener(this);
			headerLayout.setBackgroundResource(R.drawable.top_bg_rewardpoints);
			firstNameView = (TextView) findViewById(R.id.firstname);
			lastNameView = (TextView) findViewById(R.id.lastname);
			memberView = (TextView) findViewById(R.id.member);
			memberSinceView = (TextView) findViewById(R.id.membersince);
			balanceView = (TextView) findViewById(R.id.balance);
			uidView = (TextView) findViewById(R.id.uid);
			historyButton = (Button) findViewById(R.id.viewhistory);
			historyButton.setOnClickListener(this);
			logoutButton = (Button) findViewById(R.id.logout);
			logoutButton.setOnClickListener(this);
			app.applyRegularFontToViews(titleView, backButton);
			// Hides back when launched with the is_from_main extra, leaving home as the only
			// header button.
			if (intent != null) {
				if (intent.getBooleanExtra("is_from_main", false))
					backButton.setVisibility(View.GONE);
			}
			// Same preferences file and keys that RewardForm writes after a successful login.
			prefs = getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
			String pointsSummary = prefs.getString("rewardjson", "");
			if (pointsSummary != null) {
				try {
					rewardJson = new JSONObject(pointsSummary);
					firstNameView.setText(rewardJson.getString("FirstName"));
					lastNameView.setText(rewardJson.getString("LastName"));
					memberView.setText("MEMBER # : "
							+ rewardJson.getString("MemberID"));
					memberSinceView.setText("Member Since "
							+ rewardJson.getString("MemberSince"));
					String rewardPoints = rewardJson.getString("Points");
					// insert a thousands separator before each group of three digits
					String points = rewardPoints.replaceAll("(\\d)(?=(\\d{3})+$)", "$1,");
					// Three digits or fewer, e.g. "950", get no separator and go through
					// Html.fromHtml; "12345" becomes "12,345" and is shown as is; both cases are
					// padded with two spaces on each side.
					if (points.length() <= 4) {
						Spanned pointsText = Html.fromHtml(points.replace(",", ""));
						balanceView.setText("  " + pointsText + "  ");
					} else {
						balanceView.setText("  " + points + "  ");
					}
					uidView.setText(rewardJson.getString("UID"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the request fields from values RewardForm stored at login; the server reply arrives
	 * asynchronously in onResponse because this activity is passed as the ResponseCallback.
	 */
	private void fetchRewardHistory() {

		if (DealershipApplication.isNetworkAvailable(this)) {

			List<BasicNameValuePair> nvPairs = new ArrayList<BasicNameValuePair>();
			nvPairs.add(new BasicNameValuePair("DealershipID", "63"));
			nvPairs.add(new BasicNameValuePair("Username",
					prefs.getString("username", null)));
			nvPairs.add(new BasicNameValuePair("Password",
					SecretCipher.open(prefs.getString("password", null))));
			// The stored uid is URL-decoded as UTF-8 before being sent as the UID field.
			String decodedUid = "";
			try {
				decodedUid = URLDecoder.decode(
						prefs.getString("uid", null), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			nvPairs.add(new BasicNameValuePair("UID", decodedUid));

			ServerRequestTask requestTask = new ServerRequestTask(this,
					this, nvPairs, DealershipApplication.recentTransactionsUrl);
			// execute() returns at once; nothing after this line waits for the response.
			requestTask.execute();
		} else
			new CustomToast(getBaseContext(), getResources().getString(
					R.string.no_internet));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// RESULT_OK tells RewardForm's onActivityResult to finish as well.
		case R.id.home:
			setResult(RESULT_OK);
			finish();
			break;
		// RESULT_CANCELED leaves RewardForm open underneath.
		case R.id.back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.viewhistory:
			fetchRewardHistory();
			break;
		case R.id.logout:
			// Logout removes only the uid; username, password, the remember flag and rewardjson
			// stay stored, so a new RewardForm can refill its fields when remember is set.
			SharedPreferences.Editor prefsEditor = this.getSharedPreferences(
					"com.dealership", Context.MODE_PRIVATE).edit();
			prefsEditor.remove("uid");
			// commit writes synchronously, so the RewardForm started below already sees the uid
			// removed.
			prefsEditor.commit();
			// finish() does not end this method, so the toast and the new login screen still run
			// after it.
			finish();
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.logged_out_succesfully),
					Toast.LENGTH_LONG).show();
			Intent logoutIntent = new Intent(getApplicationContext(),
					RewardForm.class);
			startActivity(logoutIntent);
			break;
		default:
			break;
		}

	}

	private void openTransactionHistory() {
		Intent transactionsHistory = new Intent(this, TransactionHistory.class);
		// The whole array travels as one JSON string; TransactionHistory parses it back from
		// "transaction_details".
		transactionsHistory.putExtra("transaction_details",
				transactionsJson.toString());
		startActivityForResult(transactionsHistory, 111);
	}

	private void showHistoryError() {
		new CustomToast(this, getResources().getString(
				R.string.could_notget_thistory));
	}

	/**
	 * A non-empty array opens the history screen and an empty one shows the error toast; a reply
	 * that is not a JSON array throws and is only printed, with no message to the user.
	 */
	private void handleTransactions(String response) {
		try {
			transactionsJson = new JSONArray(response);

			if (transactionsJson.length() > 0) {
				openTransactionHistory();
			} else {
				showHistoryError();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String response) {
		// Null, empty and the literal text "null" in any letter case all count as no history.
		if (response != null) {
			if (TextUtils.isEmpty(response)
					|| response.equalsIgnoreCase("null"))
				showHistoryError();
			else
				handleTransactions(response);
		} else
			showHistoryError();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 111 is the TransactionHistory launch; its home button returns RESULT_OK, which
		// is passed on here so each screen back to RewardForm closes in turn.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.point_view);
		DealershipApplication.setDealerCustomDimension(getResources()
				.getString(R.string.point_view_screen));
		// loadRewardData depends on the layout set above.
		loadRewardData();
	}

}
