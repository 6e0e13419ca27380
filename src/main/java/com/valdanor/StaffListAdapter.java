package com.valdanor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.util.ArrayList;

/**
 * StaffListAdapter - Custom ListAdapter to display the staff name as row item.
 * All the rows have been given clickListeners and radioButton. <br>
 * <br>
 * Refer {@link RowClickListener} for row clickListener.<br>
 * Refer {@link RadioClickListener} for radioButton click Listener.
 * */
public class StaffListAdapter extends ArrayAdapter {
    /**
     * Mix of SectionHeaderItem and StaffRowItem. Indices into this list are the positions stored
     * as the selected rep.
     */
    private ArrayList items;
    private Activity activity;
    private LayoutInflater inflater;
    private int selectedPosition;
    private String selectedName;
    private boolean showRadio;

    /**
     * Constructor - StaffListAdapter to get the values as a list items from
     * {@link SelectSalesRepresentative}.
     * */
    public StaffListAdapter(final Activity activity, final ArrayList items,
            final boolean showRadio) {
        // Resource id 0 because getView inflates its own layouts.
        super(activity, 0, items);
        this.activity = activity;
        this.items = items;
        this.showRadio = showRadio;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Staff selection click handler. Applies to anywhere on the staff row.
     * */
    final void onRowSelected(final String staffName, final int pos) {
        notifyDataSetChanged();
        selectedName = staffName;
        Intent intent = new Intent();
        intent.putExtra("rep_name", selectedName);
        intent.putExtra("position", pos);
        activity.setResult(99, intent);
        activity.finish();
    }

    /**
     * Attach clickListeners to the staff rows for responding clicks. The
     * adapter includes section headers, others are staff names. Each staff
     * row has a radioButton.
     * */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so a header view is
        // never recycled as a staff row or the reverse.
        ListItem item = (ListItem) items.get(position);
        View v = convertView;
        if (item != null) {
            if (item.isSectionHeader()) {
                // For header sections
                SectionHeaderItem itemHeader = (SectionHeaderItem) item;
                v = inflater.inflate(R.layout.refferal_sales_rep_sub_title,
                        null);
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);
                TextView sectionView = (TextView) v
                        .findViewById(R.id.list_title);
                sectionView.setText(itemHeader.getTitle());
            } else {
                // For staff rows
                StaffRowItem rowItem = (StaffRowItem) item;
                v = inflater.inflate(R.layout.refferal_sales_rep_row, null);
                final TextView repName = (TextView) v
                        .findViewById(R.id.name_text);
                repName.setText(rowItem.staffName);
                RadioButton radioButton = (RadioButton) v
                        .findViewById(R.id.refferal_sales_rep_selection);
                if (showRadio) {
                    // if the rep is already choosed for referral, then show a
                    // selected list from staffs list
                    selectedPosition = DealershipApplication
                            .getIntPreference("ref_sales_rep_temp_position");
                    if (position == selectedPosition) {
                        radioButton.setChecked(true);
                    }
                }
                v.setOnClickListener(new RowClickListener(this,
                        position, rowItem));
                radioButton.setOnClickListener(new RadioClickListener(this,
                        position, rowItem));
            }
        }
        return v;
    }
}
