/*
 * Caps the loan-amount field after it has been rewritten with "$" and formatting.
 */
package com.tools;

import android.text.InputFilter;

/**
 * Acts as a plain LengthFilter. The listener reference is only stored.
 */
class AmountMaxFilter extends InputFilter.LengthFilter {
    final AmountFocusListener amountListener;
    AmountMaxFilter(AmountFocusListener listener, int maxLength) {
        super(maxLength);
        amountListener = listener;
    }
}
