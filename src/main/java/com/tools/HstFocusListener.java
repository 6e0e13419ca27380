/*
 * Appends a percent sign to ToolsCalculator's HST field when it loses focus. While focused, the
 * field allows 10 characters. On blur, the limit becomes 11 and any existing "%" is removed before
 * one is added. A text of only "%" or "." is cleared.
 */
package com.tools;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

class HstFocusListener implements View.OnFocusChangeListener {
    final ToolsCalculator calculator;

    HstFocusListener(ToolsCalculator calc) {
        calculator= calc;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        calculator.hstField.setFilters(new InputFilter[]{new HstLengthFilter(this, 10)});
        if ((!hasFocus) && (!TextUtils.isEmpty(calculator.hstField.getText().toString().replace("%", ""))) && (!calculator.hstField.getText().toString().equals("."))) {
            // The limit of 11 leaves room for the one added "%". Stripping first means "13%" stays
            // "13%" rather than becoming "13%%".
            calculator.hstField.setFilters(new InputFilter[]{new HstMaxFilter(this, 11)});
            calculator.hstField.setText(calculator.hstField.getText().toString().replace("%", "") + "%");
        }
        if ((!hasFocus) && ((calculator.hstField.getText().toString().equals("%") || (calculator.hstField.getText().toString().equals("."))))) {
            calculator.hstField.setText("");
        }
    }
}
