/*
 * Caps the HST field once "%" has been appended on blur.
 */
package com.tools;

import android.text.InputFilter;

/**
 * An ordinary LengthFilter; the listener is simply held in a field.
 */
class HstMaxFilter extends InputFilter.LengthFilter {
    final HstFocusListener hstListener;
    HstMaxFilter(HstFocusListener listener, int maxLength) {
        super(maxLength);
       hstListener = listener;
    }
}
