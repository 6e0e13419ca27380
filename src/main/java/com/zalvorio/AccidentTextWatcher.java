/*
 * Sets the static AccidentInfo.changed flag after any edit, whichever field or watcher instance
 * fired. The fragment reference is kept but not read, and nothing here clears the flag.
 */
package com.zalvorio;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the accident form as changed when the address, description or date text changes.
 */
class AccidentTextWatcher implements TextWatcher {
	final AccidentInfo fragment;

	AccidentTextWatcher(AccidentInfo fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		AccidentInfo.changed = true;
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
