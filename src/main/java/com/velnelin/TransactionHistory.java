/*
 * Lists reward transactions passed in as a JSON array string under "transaction_details".
 * initViews binds the header, parses the extra and calls populateList, which turns each complete
 * entry into a TransactionItem with a reformatted date and hands the list to TransactionAdapter.
 * Tapping a row opens RewardDetails with that item's points, date and description. Home finishes
 * with RESULT_OK so PointView and RewardForm close in turn, while back returns RESULT_CANCELED and
 * leaves PointView showing.
 */
package com.velnelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionHistory extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Intent intent;
	private RelativeLayout headerLayout;
	private static final String[] monthNames = { "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	private Button backButton, homeButton;
	private TextView titleView;
	private DealershipApplication app = null;
	private JSONArray transactionsJson;
	private ListView listView;
	private TransactionAdapter adapter;
	private JSONObject transactionJson;
	private TransactionItem currentItem;
	/**
	 * Filled by populateList and read by onItemClick; positions match because the adapter is built
	 * from this same list.
	 */
	ArrayList transactions;

	private void initViews() {

		try {
			app = (DealershipApplication) this.getApplicationContext();

			headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
			titleView = (TextView) findViewById(R.id.title);
			titleView.setText(getResources().getString(
					R.string.reward_transaction));
			backButton = (Button) findViewById(R.id.back);
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(this);
			homeButton = (Button) findViewById(R.id.home);
			homeButton.setVisibility(View.VISIBLE);
			homeButton.setOnClickListener(this);
			headerLayout.setBackgroundResource(R.drawable.top_bg_rewardpoints);
			listView = (ListView) findViewById(R.id.transactionList);
			intent = getIntent();

			app.applyRegularFontToViews(titleView, backButton);
			// Any failure while parsing or filling is caught below and printed, which leaves the
			// list without an adapter.
			if (intent != null) {
				transactionsJson = new JSONArray(
						intent.getStringExtra("transaction_details"));
				populateList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home:
			// RESULT_OK makes PointView finish too, and it passes the same result on to
			// RewardForm.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_history);
		DealershipApplication.setDealerCustomDimension(getResources()
				.getString(R.string.transaction_history_screen));
		initViews();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		try {
			Intent detailsIntent = new Intent(this, RewardDetails.class);

			// position indexes transactions directly; RewardDetails parses "points" as a number
			// and splits "desc" on "|".
			detailsIntent.putExtra("points",
					((TransactionItem) transactions.get(position)).getPoints());
			detailsIntent.putExtra("date",
					((TransactionItem) transactions.get(position)).getDate());
			detailsIntent.putExtra("desc", ((TransactionItem) transactions
					.get(position)).getDescription());

			startActivityForResult(detailsIntent, 111);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private void populateList() {
		try {
			transactions = new ArrayList<TransactionItem>();
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			SimpleDateFormat displayFormatter = new SimpleDateFormat("dd-MMM-yyyy",
					Locale.ENGLISH);
			int transactionsCount = transactionsJson.length();

			for (int i = 0; i < transactionsCount; i++) {
				transactionJson = transactionsJson.getJSONObject(i);

				// Entries missing any of the three keys are skipped, so list positions count only
				// the entries kept.
				if (transactionJson.has("Description")
						&& transactionJson.has("TranDate")
						&& transactionJson.has("PointsEarned")) {
					currentItem = new TransactionItem();
					currentItem.setDescription(transactionJson
							.getString("Description"));
					String tranDate = transactionJson.getString("TranDate");
					// A "T" between date and time is replaced by a space so the value matches
					// "yyyy-MM-dd HH:mm:ss"; it is then shown as two-digit day, short English
					// month name and four-digit year.
					if (tranDate.contains("T"))
						tranDate = tranDate.replace("T", " ");
					try {
						date = formatter.parse(tranDate);
						tranDate = displayFormatter.format(date);
					} catch (ParseException e) {

						e.printStackTrace();
						// A date that will not parse is stored as null and the entry is still
						// kept.
						tranDate = null;
					}
					currentItem.setDate(tranDate);
					currentItem.setPoints(transactionJson
							.getString("PointsEarned"));
					transactions.add(currentItem);
				}
			}

			// The adapter is set once, after the loop has built the whole list.
			adapter = new TransactionAdapter(this, transactions);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
