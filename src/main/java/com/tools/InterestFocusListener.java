/*
 * Adds a trailing "%" to ToolsCalculator's interest field when focus leaves it. Focused input is
 * held to 10 characters. On blur, non-empty text other than "." is reduced to its non-"%" part and
 * given one "%", under an 11-character limit. A field that is only "%" or "." is emptied.
 */
package com.tools;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

class InterestFocusListener implements View.OnFocusChangeListener {
    final ToolsCalculator calculator;
    InterestFocusListener(ToolsCalculator calc) {
        calculator= calc;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        calculator.interestField.setFilters(new InputFilter[]{new InterestLengthFilter(this, 10)});
        if ((!hasFocus) && (!TextUtils.isEmpty(calculator.interestField.getText().toString().replace("%", "")))
                && (!calculator.interestField.getText().toString().equals("."))) {
            // Eleven characters fit the 10 typed ones plus "%". Removing any "%" first turns
            // "4.5%" back into "4.5%" instead of "4.5%%".
            calculator.interestField.setFilters(new InputFilter[]{new InterestMaxFilter(this, 11)});
            calculator.interestField.setText(calculator.interestField.getText().toString().replace("%", "") + "%");
        }
        if ((!hasFocus) && ((calculator.interestField.getText().toString().equals("%") || (calculator.interestField.getText().toString().equals("."))))) {
            calculator.interestField.setText("");
        }
    }
}
