/*
 * Adapts a DealerInfo to Runnable, so that running it calls loadData on that same instance.
 */
package com.nornerex;

class DealerInfoRunnable implements Runnable
{
	final DealerInfo dealerInfo;

	DealerInfoRunnable(DealerInfo dealerInfo)
	{
		this.dealerInfo = dealerInfo;
	}

	public void run()
	{
		dealerInfo.loadData();
	}
}
