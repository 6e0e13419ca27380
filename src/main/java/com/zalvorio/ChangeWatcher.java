/*
 * Every edit sets two static flags on OtherDriverInfoFragment, so they are shared by all instances
 * of the form. Nothing here resets them, and the fragment reference is kept but not read.
 */
package com.zalvorio;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the other driver form as edited and unsaved when any of its fields changes.
 */
class ChangeWatcher implements TextWatcher {
	final OtherDriverInfoFragment fragment;

	ChangeWatcher(OtherDriverInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		OtherDriverInfoFragment.dirty = true;
		OtherDriverInfoFragment.editing = true;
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
