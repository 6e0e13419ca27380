/*
 * Caches a transaction row's child views so reused rows skip repeated lookups.
 */
package com.velnelin;

import android.widget.RelativeLayout;
import android.widget.TextView;

class TransactionViewHolder {
TextView dateView;
TextView descriptionView;
TextView pointsView;
TextView moreView;
RelativeLayout itemLayout;
}
