/*
 * Runs a loan payment calculator screen. onCreate binds the amount, period, down-payment,
 * interest, HST, trade-in and result fields, and gives five inputs a focus listener that reformats
 * them on blur. Those listeners reach back into this activity's package-private fields and
 * numberFormatter. The calculate button gets a CalculateClickListener built with this activity.
 * The back and home buttons set a result code for Tools and close the screen, hiding the keyboard.
 * The static power helper and roundToTwoDecimals provide number utilities.
 */
package com.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.NumberFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ToolsCalculator extends Activity implements View.OnClickListener {

    /**
     * Package-private so the focus listeners can read and reformat these fields directly.
     */
    EditText amountField, periodField, downpayField, interestField, hstField, tradeInField, monthlyField, weeklyField;
    private Button calculateButton, backButton,homeButton;

    private CrashLogger exceptionHandler;
    double amountDouble, periodDouble, downpayDouble, tradeInDouble, interestDouble, hstDouble;
    Double amountValue, periodValue;
    double downpayValue = 0;
    double tradeInValue = 0;
    double interestValue = 0;
    String amountText, periodText;
    float hstFloat;
    int periodInt, interestInt;
    ScrollView scrollView;
    private DealershipApplication app;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private String screenName;
    /**
     * Must be created in onCreate before any field can lose focus, since every amount listener
     * calls it on blur.
     */
    NumberFormatter numberFormatter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_calculator);

        app = (DealershipApplication) getApplicationContext();
        screenName = getResources().getString(R.string.calci_screen);
        DealershipApplication.setDealerCustomDimension(screenName);
        headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(this.getResources().getString(R.string.calculator));
        headerLayout.setBackgroundResource(R.drawable.top_bg_calc);

        app.applyRegularFontToViews(new TextView[]{titleView});

        // This takes over uncaught exceptions for the whole process while this screen is in use.
        exceptionHandler = new CrashLogger(this);
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

        amountField = (EditText) findViewById(R.id.amount);
        periodField = (EditText) findViewById(R.id.period);
        downpayField = (EditText) findViewById(R.id.downpay);
        interestField = (EditText) findViewById(R.id.interest);
        hstField = (EditText) findViewById(R.id.hst);
        tradeInField = (EditText) findViewById(R.id.tradein);
        monthlyField = (EditText) findViewById(R.id.monthly);
        weeklyField = (EditText) findViewById(R.id.weekly);
        calculateButton = (Button) findViewById(R.id.calculate);
        scrollView = (ScrollView) findViewById(R.id.toolsCalcFormL);
        numberFormatter = new NumberFormatter();

        backButton = (Button) findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        
        homeButton= (Button) findViewById(R.id.home);
        homeButton.setVisibility(View.VISIBLE);
        homeButton.setOnClickListener(this); 

        amountField.setOnFocusChangeListener(new AmountFocusListener(this));

        downpayField.setOnFocusChangeListener(new DownpayFocusListener(this));

        tradeInField.setOnFocusChangeListener(new TradeInFocusListener(this));

        interestField.setOnFocusChangeListener(new InterestFocusListener(this));

        hstField.setOnFocusChangeListener(new HstFocusListener(this));

        // The calculation runs in CalculateClickListener, which receives this activity.
        calculateButton.setOnClickListener(new CalculateClickListener(this));
    }

    /**
     * Computes base to an integer exponent by squaring, using log2(exponent) recursive calls. For
     * power(2, 5): 2^2 = 4 from the recursion, then 4*4*2 = 32. Odd negative exponents divide by
     * base: power(2, -3) is 0.5*0.5/2 = 0.125. A zero base with a negative exponent gives
     * Infinity.
     */
    public static double power(double base, int exponent) {
        if (exponent == 0) {
            return 1;
        } else {
            // Integer division truncates toward zero, so -3/2 is -1. The remainder then carries
            // the sign the branches below test.
            double temp = power(base, exponent / 2);
            if ((exponent % 2) < 0) {
                return temp * temp / base;
            } else if ((exponent % 2) > 0) {
                return temp * temp * base;
            } else {
                return temp * temp;
            }
        }

    }

    /**
     * "#.##" keeps at most two decimals and drops trailing zeros: 3.14159 becomes 3.14, and 2.5
     * stays 2.5. The point is used in every locale, since Double.valueOf reads only a point.
     */
    double roundToTwoDecimals(double d) {
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        // The pattern has no grouping separator, so 1234567.891 formats as 1234567.89, which
        // Double.valueOf can read back.
        return Double.valueOf(df.format(d));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                DealershipApplication.sendEvent("button_click", this.getResources().getString(R.string.back_clicked));
                // The result is set before leaving so Tools sees CANCELED and keeps its menu open.
                setResult(Activity.RESULT_CANCELED);
                onBackPressed();     
                hideKeyboard();
                break;
            case R.id.home:
                DealershipApplication.sendEvent("button_click", this.getResources().getString(R.string.home_clicked));
                // RESULT_OK makes Tools.onActivityResult finish as well, taking the user back past
                // the menu.
                setResult(Activity.RESULT_OK);
                hideKeyboard();
                finish();
                break;
        }
    }

    public void onBackPressed() {
        DealershipApplication.clearDealerCustomDimension();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DealershipApplication.sendScreenView();
    }

    protected void onDestroy() {
        DealershipApplication.clearDealerCustomDimension();
        super.onDestroy();
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // No view may have focus, in which case the keyboard is left as it is.
        View v = this.getCurrentFocus();
        if (v != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}
