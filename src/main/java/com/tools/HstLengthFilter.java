/*
 * Caps the HST field at a set number of characters while it is focused.
 */
package com.tools;

import android.text.InputFilter;

/**
 * An ordinary LengthFilter; the listener is simply held in a field.
 */
class HstLengthFilter extends InputFilter.LengthFilter {
    final HstFocusListener hstListener;

    HstLengthFilter(HstFocusListener listener, int maxLength) {
        super(maxLength);
        hstListener = listener;
    }

}
