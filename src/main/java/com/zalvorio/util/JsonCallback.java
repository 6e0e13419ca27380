package com.zalvorio.util;

import org.json.JSONArray;

/**
 * Receives the fetched "results" array on the UI thread. Not called when parsing fails.
 */
public interface JsonCallback {
	void onResults(JSONArray results);
}
