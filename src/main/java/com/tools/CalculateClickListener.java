/*
 * Reads the loan fields and rejects a missing amount or period with a toast. Otherwise it writes
 * the monthly and weekly payments and scrolls down to them. All inputs are stored on the
 * ToolsCalculator fields.
 */
package com.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welrotra.R;
import com.zalvorio.util.CustomToast;

import java.util.Locale;

/**
 * Calculate button of the loan calculator. The financed amount P is the amount less down payment
 * and trade-in, with HST % added on it. It is repaid in equal monthly payments over the period (n
 * months) at the yearly interest rate: r = interest / 100 / 12, monthly = P * r / (1 - (1 + r)^-n),
 * or P / n at 0 %. The weekly payment is the monthly one spread over the year: monthly * 12 / 52.
 */
class CalculateClickListener implements View.OnClickListener {
    final ToolsCalculator calculator;

    CalculateClickListener(ToolsCalculator calc) {
        calculator = calc;
    }

    public void onClick(View v) {
        calculator.amountValue = valueOf(calculator.amountField);
        calculator.periodValue = valueOf(calculator.periodField);
        // The period is truncated to whole months, so 12.9 counts as 12, and 0.5 counts as 0,
        // which is rejected below.
        calculator.periodInt = calculator.periodValue.intValue();
        // Amount and period are required; the other fields count as 0 when empty.
        if (calculator.amountValue <= 0 || calculator.periodInt <= 0) {
            new CustomToast(calculator, calculator.getResources().getString(R.string.please_check) + " "
                    + calculator.getResources().getString(calculator.amountValue <= 0 ? R.string.calc_amount : R.string.calc_period));
            return;
        }
        calculator.downpayValue = valueOf(calculator.downpayField);
        calculator.tradeInValue = valueOf(calculator.tradeInField);
        calculator.interestValue = valueOf(calculator.interestField);
        calculator.hstFloat = (float) valueOf(calculator.hstField);

        // Example: amount 20000, down payment 2000, trade-in 0 and HST 13 give 18000 plus 2340, so
        // 20340.
        double principal = calculator.amountValue - calculator.downpayValue - calculator.tradeInValue;
        principal += principal * calculator.hstFloat / 100;
        double rate = calculator.interestValue / 100 / 12;
        // Example: principal 12000 over 12 months gives 1000 a month at 0 %; at 6 %, r is 0.005
        // and the payment is about 1032.79.
        double monthly = rate == 0 ? principal / calculator.periodInt
                : principal * rate / (1 - ToolsCalculator.power(1 + rate, -calculator.periodInt));

        calculator.monthlyField.setText(money(monthly));
        // For example, 1032.79 a month becomes 1032.79 * 12 / 52, about 238.34 a week.
        calculator.weeklyField.setText(money(monthly * 12 / 52));
        calculator.scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * The field's number without "$", "," and "%"; 0 when it is empty or just ".".
     */
    private static double valueOf(EditText field) {
        String text = field.getText().toString().replace("$", "").replace(",", "").replace("%", "").trim();
        // Only empty text and a lone dot become 0; any other text must parse as a double.
        return TextUtils.isEmpty(text) || text.equals(".") ? 0 : Double.parseDouble(text);
    }

    /**
     * "$" and the value with thousands separators and two decimals, e.g. 1234.5 gives "$1,234.50".
     */
    private String money(double value) {
        // Locale.US keeps the decimal mark a dot in the text handed to formatNumber.
        return "$" + calculator.numberFormatter.formatNumber(String.format(Locale.US, "%.2f", calculator.roundToTwoDecimals(value)));
    }
}
