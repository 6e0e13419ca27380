package com.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Wraps a prebuilt dialog so a fragment can show it.
 */
@SuppressLint("NewApi")
public class DialogHolderFragment extends DialogFragment {
	private Dialog dialog=null;
	
	@SuppressLint("NewApi") 
	public DialogHolderFragment(){
	
	}
	/**
	 * Must be called before the fragment is shown; a fragment recreated by the system starts with
	 * a null dialog again, and then shows nothing.
	 */
	public void setDialog(Dialog dialog){
		this.dialog=dialog;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if(dialog==null){
			setShowsDialog(false);
		}
		return dialog;
	}
}
