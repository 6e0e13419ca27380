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
 * Builds one row per vehicle id. It inflates a new view every time and does not reuse convertView.
 */
public class VehicleListAdapter extends ArrayAdapter<String> {

	final VehicleProfile profile;
	private final String[] vehicleIds;
	private final String[] positions;
	private final Context context;

	public VehicleListAdapter(VehicleProfile profile, Context context, String[] vehicleIds, String[] positions) {

		super(context, R.layout.listitem, vehicleIds);

		this.profile = profile;
		this.context = context;
		this.vehicleIds = vehicleIds;
		this.positions = positions;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rowView = inflater.inflate(R.layout.listitem, parent, false);

		RelativeLayout vehicleRL = (RelativeLayout) rowView.findViewById(R.id.listRL);
		TextView vehicleText = (TextView) rowView.findViewById(R.id.listItemText);
		ImageView addImage = (ImageView) rowView.findViewById(R.id.listImageAdd);

		vehicleText.setText(this.vehicleIds[position]);
		vehicleText.setText(this.vehicleIds[position]);

		// last row acts as the "add vehicle" entry
		if (this.profile.addButtonPosition != 0 && position == positions.length - 1) {
			// Add-row styling depends on positions.length, not vehicleIds, and needs a non-zero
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
