package com.tools;

import android.text.InputFilter;

/**
 * Length cap applied to the down payment after formatting.
 */
class DownpayMaxFilter extends InputFilter.LengthFilter {
    final DownpayFocusListener downpayListener;
    DownpayMaxFilter(DownpayFocusListener paramDownpayFocusListener, int paramInt) {
        super(paramInt);
        downpayListener = paramDownpayFocusListener;
    }
}
