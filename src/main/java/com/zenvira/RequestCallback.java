/*
 * Forwards the error of a completed Facebook request to DealInfo.showFbShareResult together with
 * the owning DealInfo.
 */
package com.zenvira;

import com.facebook.Request;
import com.facebook.Response;

class RequestCallback implements Request.Callback {
	final DealInfo dealInfo;

	RequestCallback(DealInfo dealInfo) {
		this.dealInfo = dealInfo;
	}

	@Override
	public void onCompleted(Response response) {
		DealInfo.showFbShareResult(dealInfo, response.getError());
	}

}
