/*
 * Limits how many characters the trade-in field takes during editing.
 */
package com.tools;

import android.text.InputFilter;

/**
 * Functions as a normal LengthFilter; the listener is only stored.
 */
class TradeInLengthFilter extends InputFilter.LengthFilter {
    final TradeInFocusListener tradeInListener;
    TradeInLengthFilter(TradeInFocusListener listener, int maxLength) {
        super(maxLength);
        tradeInListener = listener;
    }
}
