/*
 * Formats the trade-in field of ToolsCalculator as focus moves. Editing is limited to 14
 * characters. On losing focus, any non-empty entry except "." is stripped of "," and "$" and set
 * back as "$" plus numberFormatter's result. An entry of just "$" or "." is blanked.
 */
package com.tools;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

class TradeInFocusListener implements View.OnFocusChangeListener {
    final ToolsCalculator calculator;
    TradeInFocusListener(ToolsCalculator calc) {
        calculator= calc;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        calculator.tradeInField.setFilters(new InputFilter[]{new TradeInLengthFilter(this, 14)});
        if ((!hasFocus) && (!TextUtils.isEmpty(calculator.tradeInField.getText().toString().replace(",", "").replace("$", "")))
                && (!calculator.tradeInField.getText().toString().equals("."))) {
            // Since setText filters the new text, the limit is raised to 20 first so the "$" and
            // formatting are not trimmed at 14.
            calculator.tradeInField.setFilters(new InputFilter[]{new TradeInMaxFilter(this, 20)});
            calculator.tradeInField.setText("$" + calculator.numberFormatter.formatNumber(calculator.tradeInField.getText().toString().replace(",", "").replace("$", "")));
        }
        // Only "$" (empty after stripping) or "." (excluded above) reach this, and both become an
        // empty field.
        if ((!hasFocus) && ((calculator.tradeInField.getText().toString().equals("$") || (calculator.tradeInField.getText().toString().equals("."))))) {
            calculator.tradeInField.setText("");
        }
    }
}
