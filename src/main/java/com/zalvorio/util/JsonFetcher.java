/*
 * Starts a JsonFetchTask as soon as it is constructed and holds the state that task reads and
 * writes: the context, callback, progress flag, stream, body and parsed results. Because
 * AsyncTask.execute must be called on the UI thread, construction must happen there too.
 */
package com.zalvorio.util;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonFetcher {

	JsonCallback callback;
	InputStream stream = null;
	JSONObject json;
	JSONArray results;
	Context context;
	String body = "";
	boolean showProgress = true;
	private String resultKey;

	/**
	 * @param requestUrl
	 *            url to fetch
	 * @param showProgress
	 *            whether a loading dialog is shown while fetching
	 */
	public JsonFetcher(Context context, JsonCallback callback, String requestUrl, String key, boolean showProgress) {
		try {
			this.resultKey = key;
			this.context = context;
			this.callback = callback;
			this.showProgress = showProgress;
			new JsonFetchTask(this).execute(requestUrl);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
