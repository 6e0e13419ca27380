package com.zalvorio;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Moves focus on to the licence field once the other driver's phone number reaches 15
 * characters.
 */
class PhoneNumberWatcher implements TextWatcher {
	final OtherDriverInfoFragment fragment;

	PhoneNumberWatcher(OtherDriverInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (OtherDriverInfoFragment.phoneField.getText().toString().length() == 15)
			OtherDriverInfoFragment.licenseField.requestFocus();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
