package com.zalvorio;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the other driver form as having unsaved changes when any of its fields changes.
 */
class DriverTextWatcher implements TextWatcher {
	final Other_Driver_Info fragment;

	DriverTextWatcher(Other_Driver_Info fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		Other_Driver_Info.hasUnsavedChanges = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
