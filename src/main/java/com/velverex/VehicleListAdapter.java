package com.velverex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrotra.R;

/**
 * Builds one row per vehicle label. It inflates a new view every time and does not reuse convertView.
 */
public class VehicleListAdapter extends ArrayAdapter<String> {

	final VehicleProfile profile;
	private final String[] vehicleLabels;
	private final String[] vehicleIds;
	private final Context context;

	public VehicleListAdapter(VehicleProfile profile, Context context, String[] vehicleLabels, String[] vehicleIds) {

		super(context, R.layout.listitem, vehicleLabels);

		this.profile = profile;
		this.context = context;
		this.vehicleLabels = vehicleLabels;
		this.vehicleIds = vehicleIds;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rowView = inflater.inflate(R.layout.listitem, parent, false);

		RelativeLayout vehicleRL = (RelativeLayout) rowView.findViewById(R.id.listRL);
		TextView vehicleText = (TextView) rowView.findViewById(R.id.listItemText);
		ImageView addImage = (ImageView) rowView.findViewById(R.id.listImageAdd);

		vehicleText.setText(this.vehicleLabels[position]);
		vehicleText.setText(this.vehicleLabels[position]);

		// last row acts as the "add vehicle" entry
		if (this.profile.addButtonPosition != 0 && position == vehicleIds.length - 1) {
			// Add-row styling depends on vehicleIds.length, not vehicleLabels, and needs a non-zero
			// addButtonPosition.
			addImage.setVisibility(View.VISIBLE);
			// setPadding takes raw pixels: 5 left and right, 3 top and bottom.
			vehicleRL.setPadding(5, 3, 5, 3);
			vehicleRL.setBackgroundResource(R.drawable.shape_input_box);
		}

		this.profile.application.applyRegularFontToViews(new TextView[] { vehicleText });

		return rowView;
	}
}
