package com.zalvorio.util;

import org.json.JSONArray;

/**
 * Receives the fetched "results" array on the UI thread, or null when the fetch or parsing fails.
 */
public interface JsonCallback {
	void onResults(JSONArray results);
}
