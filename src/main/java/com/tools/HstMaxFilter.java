package com.tools;

import android.text.InputFilter;

/**
 * Length cap applied to the HST field after "%" is appended.
 */
class HstMaxFilter extends InputFilter.LengthFilter {
    final HstFocusListener hstListener;
    HstMaxFilter(HstFocusListener paramHstFocusListener, int paramInt) {
        super(paramInt);
       hstListener = paramHstFocusListener;
    }
}
