/*
 * Confirms deletion of the vehicle shown in the form. With a network, it sets form.deleteMode to 1
 * and builds a delete request from the cursor's vehicleid, the dealer id and form.userId. The
 * request goes through ServerRequestTask to form.listener only when the stored preferences contain
 * user_id. Without a network it only shows a no-internet toast.
 */
package com.velverex;

import android.content.DialogInterface;

import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.json.JSONException;
import org.json.JSONObject;

class VehicleDeleteListener implements DialogInterface.OnClickListener {

	final VehicleProfileForm form;

	VehicleDeleteListener(VehicleProfileForm form) {
		this.form = form;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (DealershipApplication.isNetworkAvailable(this.form)) {
			// deleteMode stays 1 until Save is pressed, whether or not the request below is sent.
			this.form.deleteMode = 1;

			JSONObject params = new JSONObject();
			try {

				params.put("webservice", DealershipApplication.deleteVehicleProfileAction);
				// The form's cursor must already be on this vehicle's row, because its vehicleid
				// tells the server which vehicle to delete.
				params.put("vehicleId", this.form.cursor.getString(this.form.cursor.getColumnIndex("vehicleid")));
				params.put("dealerId", (this.form.getResources().getString(R.string.dealer_id)));
				params.put("userId", this.form.userId);
			}

			catch (JSONException e) {
				e.printStackTrace();
			}

			if (this.form.preferences.contains("user_id")) {
				new ServerRequestTask(this.form.context, this.form.listener).execute(params.toString());
			}
		} else
			new CustomToast(this.form, this.form.getResources().getString(R.string.no_internet));
	}

}
