/*
 * Limits the down-payment field to a given number of characters during editing.
 */
package com.tools;

import android.text.InputFilter;

/**
 * Behaves as an ordinary LengthFilter; the listener is only kept as a field.
 */
class DownpayLengthFilter extends InputFilter.LengthFilter {
    final DownpayFocusListener downpayListener;
    DownpayLengthFilter(DownpayFocusListener listener, int maxLength) {
        super(maxLength);
        downpayListener = listener;
    }
}
