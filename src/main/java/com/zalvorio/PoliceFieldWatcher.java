package com.zalvorio;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the police form as edited and unsaved when any of its fields changes.
 */
class PoliceFieldWatcher implements TextWatcher {
	final PoliceInfo fragment;

	PoliceFieldWatcher(PoliceInfo fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		PoliceInfo.hasUnsavedChanges = true;
		PoliceInfo.isEditing = true;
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
