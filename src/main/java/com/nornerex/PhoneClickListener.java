/*
 * Handles a tap on a member's phone icon. If the device has a SIM card, it records an analytics
 * event and starts a direct call to the number stored in the tapped view's tag. Otherwise it
 * creates the no-SIM message with CustomToast.
 */
package com.nornerex;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalvorio.util.CustomToast;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

class PhoneClickListener implements View.OnClickListener {

	final MemberAdapter adapter;

	PhoneClickListener(MemberAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view)
	{
		if(DealershipApplication.hasSimCard(adapter.activity))
		{
			// The event's second argument is the dealer_team_email string resource.
			DealershipApplication.sendEvent("Call Made From Team Information",adapter.activity.getResources().getString(
					R.string.dealer_team_email));
			Intent callIntent=new Intent(Intent.ACTION_CALL);
			// The tag's text is appended to "tel:" unchanged; a null tag throws here. ACTION_CALL
			// starts the call without showing the dialer first, and it needs the call-phone
			// permission.
			callIntent.setData(Uri.parse("tel:"+view.getTag().toString()));
			adapter.activity.startActivity(callIntent);
		}
		else{
			new CustomToast(adapter.activity,
					adapter.activity.getResources().getString(
							R.string.no_sim));
		}
	}
}
