package com.home;

import android.content.Intent;

import com.zalvorio.util.CustomToast;
import com.nornerex.DealerInfo;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

class DealerInfoLauncher implements Runnable {
    final Main activity;

    DealerInfoLauncher(Main activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A count of 0 means there is no basic info; any other value, including negatives, opens the
        // dealer info screen.
        int infoRowCount = activity.dbHelper.getRowCount("basicinfo");
        if (infoRowCount != 0) {
            // The click event is sent only when the screen actually opens.
            DealershipApplication.sendEvent("button_click",activity.getResources().getString(R.string.information_menu_clicked));
            Intent dealerInfoIntent = new Intent(activity,DealerInfo.class);
            activity.startActivity(dealerInfoIntent);
        } else {
            new CustomToast(activity,activity.getResources().getString(R.string.no_data_error));
        }
    }
}
