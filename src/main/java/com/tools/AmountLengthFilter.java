/*
 * Caps the loan-amount field at a fixed character count while it is being edited.
 */
package com.tools;

import android.text.InputFilter;

/**
 * Acts as a plain LengthFilter. The listener reference is only stored.
 */
class AmountLengthFilter extends InputFilter.LengthFilter {
    final AmountFocusListener amountListener;
    AmountLengthFilter(AmountFocusListener listener, int maxLength) {
        super(maxLength);
        amountListener = listener;
    }
}
