/*
 * Adapts the list of TransactionItem objects built by TransactionHistory to list rows, reusing row
 * views through a TransactionViewHolder kept in each row's tag. Each row shows the date, a
 * description cut to 100 characters with a "more" marker, and the points with thousands
 * separators.
 */
package com.velnelin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrotra.R;

import java.util.ArrayList;

public class TransactionAdapter extends BaseAdapter {
	private String description;
	private Activity activity;
	/**
	 * Raw list; every element must be a TransactionItem or the casts below throw
	 * ClassCastException.
	 */
	private ArrayList transactions;
	/**
	 * Refers only to the holder of the row bound last; getView reassigns it on every call.
	 */
	private TransactionViewHolder holder;

	public TransactionAdapter(Activity activity, ArrayList transactions) {
		this.activity = activity;
		this.transactions = transactions;
	}

	public TransactionItem getTransaction(int position) {
		return (TransactionItem) transactions.get(position);

	}

	@Override
	public int getCount() {
		return transactions.size();

	}

	@Override
	public Object getItem(int position) {
		return getTransaction(position);

	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, since items carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup viewGroup) {
		TransactionItem item = (TransactionItem) transactions.get(position);
		// A row is inflated only when the list passes none to reuse; a reused row brings its
		// holder back from its tag.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.transaction_list, null);
			holder = new TransactionViewHolder();
			holder.dateView = (TextView) row.findViewById(R.id.transdate);
			holder.descriptionView = (TextView) row
					.findViewById(R.id.descriptionn);
			holder.pointsView = (TextView) row
					.findViewById(R.id.ponitsearned);
			holder.moreView = (TextView) row.findViewById(R.id.more);
			holder.itemLayout = (RelativeLayout)row.findViewById(R.id.wholeitemclick);
			row.setTag(holder);
		} else
			holder = (TransactionViewHolder) row.getTag();
		holder.dateView.setText(item.getDate());
		// The full description is kept in the view's tag while its text shows the shortened form.
		holder.descriptionView.setTag(item.getDescription());
		description = item.getDescription();
		// A 130-character description shows its first 100 characters plus "..." (103 in all) and
		// reveals the more view; 100 or fewer show in full and hide it, which also clears it on
		// reused rows.
		if (description.length() > 100) {
			description = description.substring(0, 100);
			description = description + "...";
			holder.moreView.setVisibility(View.VISIBLE);
		} else
			holder.moreView.setVisibility(View.GONE);
		holder.descriptionView.setText(description);
		String pointsString = item.getPoints();
		// "850" shows "850 Points"; "12500" becomes "12,500 Points".
		if(pointsString.length() <= 3) {
			holder.pointsView.setText(pointsString
					+ " Points");
		} else {
			// insert a thousands separator before each group of three digits
			String points = pointsString.replaceAll("(\\d)(?=(\\d{3})+$)", "$1,");
		holder.pointsView.setText(points + " Points");
		}
		return row;
	}
}
