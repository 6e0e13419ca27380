package com.zenvira;

import com.welrotra.DealershipApplication;

import twitter4j.TwitterException;

/**
 * Posts the message off the UI thread and reports failure through flags on DealInfo, not by
 * throwing.
 */
class TweetThread extends Thread {
	final DealInfo dealInfo;
	final String message;

	TweetThread(DealInfo dealInfo, String message) {
		this.dealInfo = dealInfo;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			if (DealershipApplication.twitterClient != null) {
				DealershipApplication.twitterClient.updateStatus(message);

			} else {
				dealInfo.twitterShared = false;
			}
		} catch (TwitterException e) {
			// remember the Twitter error code so the screen can report it
			// A duplicate comes with HTTP 403, so its message holds both numbers and keeps 187.
			if (e.getMessage().contains("187")) {
				dealInfo.twitterErrorCode = 187;
			} else if (e.getMessage().contains("403")) {
				dealInfo.twitterErrorCode = 403;
			}
			dealInfo.twitterShared = false;
		}
		super.run();
	}
}
