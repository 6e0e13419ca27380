package com.zalvorio;

import android.content.DialogInterface;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

/**
 * If the user confirm to cancel collection form process then change the tab and
 * reset the screen values.
 */
class TabChangeDialogListener
	implements android.content.DialogInterface.OnClickListener
{

	final CollisionTabView tabView;
	final int tabIndex;
	final String pageTag;
	final boolean returnToHome;

	TabChangeDialogListener(CollisionTabView tabView, int tabIndex, String pageTag, boolean returnToHome)
	{
		this.tabView = tabView;
		this.tabIndex = tabIndex;
		this.pageTag = pageTag;
		this.returnToHome = returnToHome;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		/* set the all screens values to default */
		AccidentInfo.changed = false;
		OtherDriverInfoFragment.dirty = false;
		PoliceInfo.hasUnsavedChanges = false;
		AdditionalInfo.hasUnsavedChanges = false;
		dialog.cancel();
		tabView.saveTabFromDialog(tabIndex, true);
		// Sets the page's flag by its tag after the tab switch.
		DealershipApplication.putBooleanPreference(pageTag, true);
		if(returnToHome)
		{
			//Hide keypad and close the screen if the user click on home button.
			tabView.hideKeyboard();
			tabView.finish();
			DealershipApplication.sendEvent("button_click", tabView.getResources().getString(R.string.home_clicked));
		}
	}
}
