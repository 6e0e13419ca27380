/*
 * Formats the down-payment field of ToolsCalculator on every focus change. While focused, the
 * field is held to 14 characters. On blur, any non-empty text other than "." loses its commas and
 * "$" and is rewritten as "$" plus numberFormatter's output. A bare "$" or "." left behind becomes
 * empty.
 */
package com.tools;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

class DownpayFocusListener implements View.OnFocusChangeListener {
    final ToolsCalculator calculator;
    DownpayFocusListener(ToolsCalculator calc) {
        calculator= calc;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        calculator.downpayField.setFilters(new InputFilter[]{new DownpayLengthFilter(this, 14)});
        if ((!hasFocus) && (!TextUtils.isEmpty(calculator.downpayField.getText().toString().replace(",", "").replace("$", "")))
                && (!calculator.downpayField.getText().toString().equals("."))) {
            // setText applies the current filters, so the cap goes to 20 first. Otherwise the "$"
            // and formatting could be truncated at 14.
            calculator.downpayField.setFilters(new InputFilter[]{new DownpayMaxFilter(this, 20)});
            calculator.downpayField.setText("$" + calculator.numberFormatter.formatNumber(calculator.downpayField.getText().toString().replace(",", "").replace("$", "")));
        }
        // This is reached for "$" (strips to empty) or "." (excluded above), so neither is left
        // showing in the field.
        if ((!hasFocus) && ((calculator.downpayField.getText().toString().equals("$") || (calculator.downpayField.getText().toString().equals("."))))) {
            calculator.downpayField.setText("");
        }
    }
}
