/*
 * Restricts the interest field's length while it is being edited.
 */
package com.tools;

import android.text.InputFilter;

/**
 * Works as a standard LengthFilter; the listener is only stored.
 */
class InterestLengthFilter extends InputFilter.LengthFilter {
    final InterestFocusListener interestListener;
    InterestLengthFilter(InterestFocusListener listener, int maxLength) {
        super(maxLength);
        interestListener = listener;
    }
}
