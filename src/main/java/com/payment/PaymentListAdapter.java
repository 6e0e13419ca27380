/*
 * Adapter that builds one list row per Payment, reusing recycled rows through a PaymentViewHolder
 * kept in each row's tag. Every row gets an alternating background, a formatted date, the amount,
 * and either a coloured status badge or a pay button, chosen by the status text. The pay button
 * gets a PaymentClickListener for that row's payment, which uses the context kept here to start
 * the payment page.
 */
package com.payment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotra.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * PaymentListAdapter
 * 
 * Use: To display list of payment in list view
 */
public class PaymentListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	private ArrayList payments;

	public PaymentListAdapter(Context context, ArrayList payments) {
		super();
		this.context = context;
		this.payments = payments;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * formatdate
	 * 
	 * @param datetime
	 *            : Convert the date to dd-MMM-yyyy format; returned unchanged if
	 *            it cannot be parsed
	 */
	private String formatDate(String datetime) {

		// Starts as the raw input, so text that fails to parse is shown as it came, e.g.
		// "05/01/2020" stays unchanged.
		String formattedDate = datetime;
		// Only the day, month and year of the parsed date reach the output, e.g. "2020-01-05
		// 10:30:00" becomes "05-Jan-2020" in an English locale.
		SimpleDateFormat olddateFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",
				Locale.getDefault());
		SimpleDateFormat newDateFormat = null;

		try {
			Date oldDate = olddateFormatter.parse(datetime);
			newDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
			formattedDate = newDateFormat.format(oldDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return formattedDate;

	}

	public int getCount() {
		return payments.size();
	}

	public Object getItem(int position) {
		// Returns the position rather than the Payment; getView reads the list directly instead of
		// calling this.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * method - getView()
	 * 
	 * @param position
	 *            position of each item
	 * @param convertView
	 *            in which we perform recycling of listrow view object
	 */

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		PaymentViewHolder holder = null;

		// The cast holds because the list comes from PaymentDatabase, which fills it only with
		// Payment objects.
		final Payment payment = (Payment) payments.get(position);

		// Without a recycled row, one is inflated and its child views cached in a holder, so later
		// binds skip findViewById.
		if (convertView == null) {

			holder = new PaymentViewHolder(this);
			convertView = inflater.inflate(R.layout.listview_payment, parent, false);

			holder.dateText = (TextView) convertView.findViewById(R.id.payment_date);
			holder.amountText = (TextView) convertView.findViewById(R.id.payment_amount);
			holder.actionButton = (Button) convertView.findViewById(R.id.make_payment);
			holder.statusText = (TextView) convertView.findViewById(R.id.payment_status);
			holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.payment_item_row);

			convertView.setTag(holder);

		} else {
			holder = (PaymentViewHolder) convertView.getTag();
		}

		// Even positions get gray and odd ones white; this is set on every bind because a recycled
		// row keeps its old background.
		if (position % 2 == 0) {
			holder.rowLayout.setBackgroundResource(R.drawable.payment_rectangle_gray);
		} else {
			holder.rowLayout.setBackgroundResource(R.drawable.payment_rectangle_white);
		}

		/* set the values to viewholders */
		holder.dateText.setText(formatDate(payment.getDate()));
		holder.amountText.setText(payment.getAmount());
		holder.statusText.setText(payment.getStatus());

		// mutate() gives this badge its own drawable state, so recolouring it does not recolour
		// other rows sharing the same background resource.
		GradientDrawable bgShape = (GradientDrawable) holder.statusText.getBackground().mutate();

		// payment status validation

		String status = payment.getStatus().toLowerCase(Locale.getDefault());

		// Pending and any unrecognised status show the pay button and hide the badge. Paid and
		// failed hide the button and show the badge in the payment_paid or payment_failure colour.
		if (status.equalsIgnoreCase(context.getResources().getString(R.string.payment_pending))) {
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.GONE);
		} else if (status.equalsIgnoreCase(context.getResources().getString(
				R.string.payment_status_paid))) {
			holder.statusText.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.GONE);
			bgShape.setColor(context.getResources().getColor(R.color.payment_paid));
		} else if (status.equalsIgnoreCase(context.getResources().getString(
				R.string.payment_status_failed))) {
			holder.statusText.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.GONE);

			bgShape.setColor(context.getResources().getColor(R.color.payment_failure));
		} else {
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so a recycled row's button opens the payment it
		// now shows, not an earlier one.
		holder.actionButton.setOnClickListener(new PaymentClickListener(this, payment));
		return convertView;

	}

}
