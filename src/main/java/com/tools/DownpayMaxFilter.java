/*
 * Limits the down-payment field once it has been reformatted with "$" on blur.
 */
package com.tools;

import android.text.InputFilter;

/**
 * Behaves as an ordinary LengthFilter; the listener is only kept as a field.
 */
class DownpayMaxFilter extends InputFilter.LengthFilter {
    final DownpayFocusListener downpayListener;
    DownpayMaxFilter(DownpayFocusListener listener, int maxLength) {
        super(maxLength);
        downpayListener = listener;
    }
}
