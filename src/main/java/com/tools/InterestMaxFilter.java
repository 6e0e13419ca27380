/*
 * Restricts the interest field's length after "%" is added on blur.
 */
package com.tools;

import android.text.InputFilter;

/**
 * Works as a standard LengthFilter; the listener is only stored.
 */
class InterestMaxFilter extends InputFilter.LengthFilter {
    final InterestFocusListener interestListener;
    InterestMaxFilter(InterestFocusListener listener, int maxLength) {
        super(maxLength);
        interestListener = listener;
    }
}
