package com.zalvorio;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Moves focus on to the badge field once the police phone number reaches 15 characters.
 */
class PoliceTextWatcher implements TextWatcher {
	final PoliceInfo fragment;

	PoliceTextWatcher(PoliceInfo fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (PoliceInfo.policePhoneField.getText().toString().length() == 15)
			PoliceInfo.policeBatchField.requestFocus();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
