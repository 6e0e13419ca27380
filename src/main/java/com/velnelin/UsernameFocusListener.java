package com.velnelin;

import android.text.TextUtils;
import android.view.View;

class UsernameFocusListener implements View.OnFocusChangeListener {

	final RewardForm form;

	UsernameFocusListener(RewardForm loyaltySignInActivity) {
		form = loyaltySignInActivity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus
				&& !TextUtils.isEmpty(form.usernameField.getText().toString()))
			form.usernameField.setText(form.usernameField.getText()
					.toString());

	}
}
