package com.zalvorio.util;

/**
 * Receives the GetInfo result when InfoFetchTask runs without a listener (the sync at start) and
 * stores it as Main.onResponse does. A null result is dropped.
 */
public class InfoResponseHandler implements InfoResultListener
{
	@Override
	public void onResponse(String result)
	{
		if(result != null)
		{
			new DealerInfoLoader().loadDealerInfo(result);
		}
	}
}
