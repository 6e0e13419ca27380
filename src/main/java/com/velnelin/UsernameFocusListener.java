/*
 * When the username field loses focus and is not empty, writes its current text back into the
 * field of the RewardForm it was built with, as a plain string.
 */
package com.velnelin;

import android.text.TextUtils;
import android.view.View;

class UsernameFocusListener implements View.OnFocusChangeListener {

	final RewardForm form;

	UsernameFocusListener(RewardForm form) {
		this.form = form;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus
				&& !TextUtils.isEmpty(form.usernameField.getText().toString()))
			form.usernameField.setText(form.usernameField.getText()
					.toString());

	}
}
