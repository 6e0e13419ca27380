package com.tools;

import android.text.InputFilter;

/**
 * Length cap applied while the interest rate is being edited.
 */
class InterestLengthFilter extends InputFilter.LengthFilter {
    final InterestFocusListener interestListener;
    InterestLengthFilter(InterestFocusListener paramInterestFocusListener, int paramInt) {
        super(paramInt);
        interestListener = paramInterestFocusListener;
    }
}
