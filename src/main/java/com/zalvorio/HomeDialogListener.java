package com.zalvorio;

import android.content.DialogInterface;

import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CustomToast;

/** Positive button handler of the home alert dialog.*/
class HomeDialogListener 
		implements DialogInterface.OnClickListener 
{
	/** Tab view that shows the dialog */
	final CollisionTabView tabView;
	
	/** Tab to switch to.*/
	final int tabIndex;
	
	HomeDialogListener(CollisionTabView tabView, int tabIndex) 
	{
		this.tabView = tabView;
		this.tabIndex = tabIndex;
	}

	/** method for setting positive button for the dialog alert.*/
	@Override
	public void onClick(DialogInterface dialog, int id) 
	{
		//without a selected vehicle go back to the first tab, else change the tab
		if(!AccidentInfo.vehicleSelected){
			new CustomToast(tabView.getBaseContext(), tabView.getResources().getString(R.string.select_vehicle_toast));
			tabView.tabHost.setCurrentTab(0);
		}else{
			// Passes false where TabChangeDialogListener passes true.
			tabView.saveTabFromDialog(tabIndex, false);	
		}
		
		
		//log the event when interaction with the button
		DealershipApplication.sendEvent("button_click", tabView.getResources().getString(R.string.home_clicked));
		dialog.cancel();
	}
}
