/*
 * Limits the trade-in field after its value is reformatted on blur.
 */
package com.tools;

import android.text.InputFilter;

/**
 * Functions as a normal LengthFilter; the listener is only stored.
 */
class TradeInMaxFilter extends InputFilter.LengthFilter {
    final TradeInFocusListener tradeInListener;
    TradeInMaxFilter(TradeInFocusListener listener, int maxLength) {
        super(maxLength);
        tradeInListener = listener;
    }
}
