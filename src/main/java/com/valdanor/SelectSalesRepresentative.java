/*
 * Shows the staff names passed in by ReferralActivity as one list, grouped under Sales,
 * Management, Service and Parts headings, and lets the user pick one. initViews reads the name
 * lists from the launching intent, flattens them into SectionHeaderItem and StaffRowItem entries,
 * and hands them to StaffListAdapter. The adapter's row listeners return the choice with result
 * code 99 and close this screen. The back key and the back button leave with RESULT_CANCELED,
 * while the home handler returns RESULT_OK; all three first copy the committed rep position back
 * into the pending one.
 */
package com.valdanor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.util.ArrayList;

/**
 * SelectSalesRepresentative - Displays the staff list from device database and
 * list the staffs in sales, service, management & parts category in different
 * label. Refer {@link StaffListAdapter} for the staff listing and card view.
 * */
public class SelectSalesRepresentative extends Activity implements
        View.OnClickListener {
    private DealershipApplication app;
    private Button homeButton, backButton;
    private TextView titleView;
    private RelativeLayout headerLayout;
    private ListView staffListView;
    private ArrayList salesStaffs, serviceStaffs, mgmtStaffs, partsStaffs,
            allStaffs;
    private String staffName, screenName;
    /**
     * Set when the incoming staff_name matches any staff name, ignoring case; it decides whether
     * the adapter checks a radio button.
     */
    private boolean repPreselected;
    private Intent intent;
    /**
     * Headers and staff rows in display order; positions in this list are what the rows store as
     * ref_sales_rep_temp_position and return to ReferralActivity.
     */
    private ArrayList listItems = new ArrayList();

    /**
     * Initialize views, get the staff lists and load the list
     * */
    private void initViews() {
        intent = getIntent();
        screenName = getResources().getString(R.string.referrl_sales_rep_screen);
        DealershipApplication.setDealerCustomDimension(screenName);

        headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
        headerLayout.setBackgroundResource(R.drawable.topbg_referral);
        // The rep field's current text, which is empty when nothing has been chosen yet.
        staffName = intent.getStringExtra("staff_name");
        app = (DealershipApplication) getApplicationContext();

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.sales_rep_title));

        staffListView = (ListView) findViewById(R.id.select_rep_list);
        homeButton = (Button) findViewById(R.id.home);
        homeButton.setVisibility(View.INVISIBLE);
        homeButton.setOnClickListener(this);

        backButton = (Button) findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        app.applyRegularFontToViews(titleView, backButton);
        // Any of these is null when the extra is missing, and each block below checks for that
        // before using it.
        salesStaffs = intent.getStringArrayListExtra("sales_staffs");
        serviceStaffs = intent.getStringArrayListExtra("service_staffs");
        mgmtStaffs = intent.getStringArrayListExtra("mgmt_staffs");
        partsStaffs = intent.getStringArrayListExtra("parts_staffs");
        allStaffs = intent.getStringArrayListExtra("all_staffs");

        // A section is added only when its list is non-empty, so a heading never appears without
        // rows. Example: two sales names and one parts name give a Sales header, two rows, a Parts
        // header and one row, at positions 0 to 4.
        if (salesStaffs != null) {
            if (salesStaffs.size() > 0) {
                listItems.add(new SectionHeaderItem("Sales"));
                for (int sales = 0; sales < salesStaffs.size(); sales++) {
                    listItems.add(new StaffRowItem((String) salesStaffs
                            .get(sales)));
                }
            }
        }
        if (mgmtStaffs != null) {
            if (mgmtStaffs.size() > 0) {
                listItems.add(new SectionHeaderItem("Management"));
                for (int management = 0; management < mgmtStaffs.size(); management++) {
                    listItems.add(new StaffRowItem((String) mgmtStaffs
                            .get(management)));
                }
            }
        }
        if (serviceStaffs != null) {
            if (serviceStaffs.size() > 0) {
                listItems.add(new SectionHeaderItem("Service"));
                for (int service = 0; service < serviceStaffs.size(); service++) {
                    listItems.add(new StaffRowItem((String) serviceStaffs
                            .get(service)));
                }
            }
        }
        if (partsStaffs != null) {
            if (partsStaffs.size() > 0) {
                listItems.add(new SectionHeaderItem("Parts"));
                for (int parts = 0; parts < partsStaffs.size(); parts++) {
                    listItems.add(new StaffRowItem(
                            (String) partsStaffs.get(parts)));
                }
            }
        }

        // The preselection check searches all_staffs rather than the grouped lists and stops at
        // the first case-insensitive match.
        if (!TextUtils.isEmpty(staffName) && allStaffs != null) {
            if (allStaffs.size() > 0) {
                for (int i = 0; i < allStaffs.size(); i++) {
                    if (staffName.equalsIgnoreCase((String) allStaffs.get(i))) {
                        repPreselected = true;
                        break;
                    }
                }
            }
        }
        // The adapter receives this same list, so the positions it reports index into listItems.
        StaffListAdapter adapter = new StaffListAdapter(this, listItems,
                repPreselected);
        staffListView.setAdapter(adapter);
    }

    /**
     * Set the soft input mode of the current activity
     * */
    private void resetSoftInputMode() {
        // Keeps the soft keyboard hidden as the screen closes; any failure is only logged.
        try {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels like the back button, resetting the pending rep position so a choice that was
        // never submitted is not shown as checked next time.
        super.onBackPressed();
        DealershipApplication.clearDealerCustomDimension();
        setResult(RESULT_CANCELED);
        DealershipApplication.putIntPreference(
                "ref_sales_rep_temp_position",
                DealershipApplication.getIntPreference("ref_sales_rep_position"));
        resetSoftInputMode();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.home:
            // cancel staff listing & redirect to home page & log the home
            // click
            DealershipApplication.sendEvent("button_click", getResources()
                    .getString(R.string.home_clicked));
            resetSoftInputMode();
            DealershipApplication.putIntPreference(
                    "ref_sales_rep_temp_position",
                    DealershipApplication.getIntPreference("ref_sales_rep_position"));
            // ReferralActivity treats RESULT_OK as a request to close itself as well.
            setResult(RESULT_OK);
            finish();
            break;
        case R.id.back:
            // cancel staff listing & redirect to sales refferal page & log
            // the back click
            DealershipApplication.sendEvent("button_click", getResources()
                    .getString(R.string.back_clicked));
            resetSoftInputMode();
            DealershipApplication.putIntPreference(
                    "ref_sales_rep_temp_position",
                    DealershipApplication.getIntPreference("ref_sales_rep_position"));
            // RESULT_CANCELED matches neither result check in ReferralActivity, so the referral
            // form stays as it was.
            setResult(RESULT_CANCELED);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sales_rep);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clears the custom dimension set in initViews; onBackPressed clears it too, so leaving
        // through the back key clears it twice.
        DealershipApplication.clearDealerCustomDimension();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a screen view each time the activity becomes visible.
        DealershipApplication.sendScreenView();
    }

}
