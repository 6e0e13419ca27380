/*
 * Handles a tap on one category row built by Deals: it opens DealList for that category, or shows
 * a toast when the category has no deals or the network is down.
 */
package com.zenvira;

import android.content.Intent;
import android.view.View;

import com.zalvorio.util.CustomToast;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

public class CategoryClickListener implements View.OnClickListener {
	final Deals deals;

	public CategoryClickListener(Deals deals, int categoryId, String name,
			String number) {
		this.deals = deals;
		this.categoryId = categoryId;
		this.categoryName = name;
		// The count arrives as the category's JSON "number" string, so it must be a decimal
		// integer or parseInt throws.
		dealCount = Integer.parseInt(number);
	}

	private final int categoryId;
	private final String categoryName;
	private final int dealCount;

	@Override
	public void onClick(View v) {
		// Zero is checked before connectivity, so an empty category gets the no-deal toast even
		// offline; for a name "Service" the toast reads the no_deal text, a space, then "service".
		if (dealCount != 0) {
			if (DealershipApplication.isNetworkAvailable(deals)) {
				Intent dealsListIntent = new Intent(deals.getBaseContext(),
						DealList.class);
				dealsListIntent.putExtra("type", categoryId);
				dealsListIntent.putExtra("name", categoryName);
				deals.startActivityForResult(dealsListIntent,
						111);
			} else {

				new CustomToast(deals, deals.getResources().getString(
						R.string.no_internet));
			}
		} else {
			new CustomToast(deals.getBaseContext(), deals.getResources()
					.getString(R.string.no_deal)
					+ " " + categoryName.toLowerCase());
		}
	}

}
