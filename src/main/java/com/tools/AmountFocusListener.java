/*
 * Formats the loan-amount field of ToolsCalculator each time its focus changes. While the field
 * has focus, it accepts at most 14 characters. When focus leaves and the field holds other
 * non-empty text, that text is rewritten as "$" plus calculator.numberFormatter's output. A lone
 * "$" or "." is cleared.
 */
package com.tools;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

class AmountFocusListener implements View.OnFocusChangeListener {
    final ToolsCalculator calculator;
    AmountFocusListener(ToolsCalculator calc) {
        calculator= calc;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        calculator.amountField.setFilters(new InputFilter[]{new AmountLengthFilter(this, 14)});
        if ((!hasFocus) && (!TextUtils.isEmpty(calculator.amountField.getText().toString().replace(",", "").replace("$", "")))
                && (!calculator.amountField.getText().toString().equals("."))) {
            // The cap rises to 20 before setText because setText passes the new text through the
            // field's filters, and 14 could cut off the added "$" and formatting.
            calculator.amountField.setFilters(new InputFilter[]{new AmountMaxFilter(this, 20)});
            calculator.amountField.setText("$" + calculator.numberFormatter.formatNumber(calculator.amountField.getText().toString().replace(",", "").replace("$", "")));
        }
        // This runs after the block above, which skips "$" and "." because they strip to empty or
        // match ".". Both end up as an empty field.
        if ((!hasFocus) && ((calculator.amountField.getText().toString().equals("$") || (calculator.amountField.getText().toString().equals("."))))) {
            calculator.amountField.setText("");
        }
    }
}
