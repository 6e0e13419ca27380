package com.velverex;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import java.io.IOException;

/**
 * Sets googleAccountFound to 1 when at least one account comes back. A null or empty result, or any of
 * the three failures, sets it to 0.
 */
class AccountLookupCallback implements AccountManagerCallback<Account[]> {

	final Settings settings;

	AccountLookupCallback(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void run(AccountManagerFuture<Account[]> future) {

		try {
			final Account[] accounts = future.getResult();

			if (accounts != null && accounts.length > 0)

				this.settings.googleAccountFound = 1;
			else
				this.settings.googleAccountFound = 0;

		} catch (OperationCanceledException e) {
			this.settings.googleAccountFound = 0;

		} catch (IOException e) {
			this.settings.googleAccountFound = 0;

		} catch (AuthenticatorException e) {
			this.settings.googleAccountFound = 0;
		}
	}
}
