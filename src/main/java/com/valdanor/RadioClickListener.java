package com.valdanor;

import android.view.View;

import com.welrotra.DealershipApplication;

/**
 * RadioClickListener - To handle the click events of a row's radio button in
 * the select sales representative page. On click, the row is selected and the
 * page is closed.
 * */
class RadioClickListener implements View.OnClickListener {
    final StaffListAdapter adapter;
    final int position;
    final StaffRowItem item;

    /**
     * Constructor - Accepts the adapter, the row position and the staff item.
     * */
    RadioClickListener(final StaffListAdapter adapter,
            final int position, final StaffRowItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    /**
     * Row radio button click handler. Applies for checking the radio button in
     * staff row.
     * */
    @Override
    public void onClick(View v) {
        // Same as a row tap: the position is stored first, then the picker returns the name and
        // closes.
        DealershipApplication.putIntPreference(
                "ref_sales_rep_temp_position", position);
        adapter.onRowSelected(item.staffName, position);
    }
}
