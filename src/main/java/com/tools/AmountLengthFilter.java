package com.tools;

import android.text.InputFilter;

/**
 * Length cap applied while the amount field is being edited.
 */
class AmountLengthFilter extends InputFilter.LengthFilter {
    final AmountFocusListener amountListener;
    AmountLengthFilter(AmountFocusListener paramAmountFocusListener, int paramInt) {
        super(paramInt);
        amountListener = paramAmountFocusListener;
    }
}
