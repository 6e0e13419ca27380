/*
 * Shows how many comment characters remain by subtracting the current text length from
 * ReferralActivity.maxCommentLength after each edit. It writes the count into the activity's
 * charCountView and picks the singular label only when exactly one character remains.
 */
package com.valdanor;

import android.text.Editable;
import android.text.TextWatcher;

import com.welrotra.R;

/**
 * CharacterCountWatcher - Shows how many characters are left in the comments
 * field out of the maximum of 250.
 * */
class CharacterCountWatcher implements TextWatcher {
    private final ReferralActivity activity;

    CharacterCountWatcher(final ReferralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable currentText) {
        // Example: 250 - 249 = 1 selects the singular label below, while 250 - 248 = 2 selects the
        // plural one.
        int charactersLeft = ReferralActivity.maxCommentLength
                - currentText.length();
        if (charactersLeft == 1) {
            activity.charCountView.setText(Integer.toString(charactersLeft) + " "
                    + activity.getString(R.string.text_character_left));
        } else {
            activity.charCountView.setText(Integer.toString(charactersLeft) + " "
                    + activity.getString(R.string.text_characters_left));
        }
    }

    @Override
    // Compulsory override.
    public void beforeTextChanged(final CharSequence s, final int start,
            final int count, final int after) {
    }

    @Override
    // Compulsory override.
    public void onTextChanged(final CharSequence s, final int start,
            final int before, final int count) {
    }
}
