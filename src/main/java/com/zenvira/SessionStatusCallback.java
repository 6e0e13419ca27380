/*
 * Passes every Facebook session status change, with its session, state and exception, to
 * DealInfo.onFbSessionState along with the owning DealInfo.
 */
package com.zenvira;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback {
	final DealInfo dealInfo;

	SessionStatusCallback(DealInfo dealInfo) {
		this.dealInfo = dealInfo;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		DealInfo.onFbSessionState(dealInfo, session, state, exception);
	}
}
