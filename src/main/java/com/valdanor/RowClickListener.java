package com.valdanor;

import android.view.View;

import com.welrotra.DealershipApplication;

/**
 * RowClickListener - To handle the click events of a row in the select
 * sales representative page. On click, the row is selected and the page is
 * closed.
 * */
class RowClickListener implements View.OnClickListener {
    final StaffListAdapter adapter;
    final int position;
    final StaffRowItem item;

    /**
     * Constructor - Accepts the adapter, the row position and the staff item.
     * */
    RowClickListener(final StaffListAdapter adapter,
            final int position, final StaffRowItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    /**
     * Row click handler. Applies to anywhere on the staff row.
     * */
    @Override
    public void onClick(View v) {
        // Stores the position before onRowSelected finishes the picker, so this choice shows as
        // checked when the picker opens again.
        DealershipApplication.putIntPreference(
                "ref_sales_rep_temp_position", position);
        adapter.onRowSelected(item.staffName, position);
    }
}
