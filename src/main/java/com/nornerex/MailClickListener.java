/*
 * Click handler for a team member's email view. With a network, it records an event through
 * DealershipApplication.sendEvent and opens a chooser holding an email draft addressed to the
 * view's tag. Without a network, it shows the no-internet toast.
 */
package com.nornerex;

import android.content.Intent;
import android.view.View;

import com.zalvorio.util.CustomToast;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

class MailClickListener implements View.OnClickListener {

	final MemberAdapter adapter;

	MailClickListener(MemberAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view)
	{
		// The mail chooser is offered only with a network, as on the dealer info screen.
		if(DealershipApplication.isNetworkAvailable(adapter.activity))
		{
			DealershipApplication.sendEvent("Email Clicked From Team Information",adapter.activity.getResources().getString(
					R.string.dealer_team_email));
			// The tag is the email string set by MemberAdapter.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			// EXTRA_EMAIL takes an array of recipients, and here it has exactly one.
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { view.getTag().toString() });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			// The message/rfc822 type limits the chooser to apps that handle email messages.
			emailIntent.setType("message/rfc822");
			// createChooser asks the user to pick an app each time instead of using a saved
			// default.
			adapter.activity.startActivity(Intent.createChooser(emailIntent, ""));
		}
		else{
			new CustomToast(adapter.activity,
					adapter.activity.getResources().getString(
							R.string.no_internet));
		}
	}
}
