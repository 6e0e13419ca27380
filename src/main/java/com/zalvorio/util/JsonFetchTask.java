/*
 * Performs the HTTP GET for a JsonFetcher and hands the parsed results to its callback.
 * onPreExecute may show a LoadingDialog on the UI thread. doInBackground resolves the URL through
 * DealershipApplication.serverUrl and reads the whole body into owner.body. onPostExecute parses
 * the body, stores the "results" array in owner.results and calls the callback. All shared state
 * lives in the owning JsonFetcher, and the task reads the body only after the background step has
 * finished.
 */
package com.zalvorio.util;

import android.os.AsyncTask;

import com.welrotra.DealershipApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonFetchTask extends AsyncTask<String, JSONArray, Void> {

		private LoadingDialog progressDialog;
		final JsonFetcher owner;

		JsonFetchTask(JsonFetcher owner) {
			this.owner = owner;
		}

		@Override
		protected Void doInBackground(String... arguments) {
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				URI uri = new URI(DealershipApplication.serverUrl(arguments[0]));
				HttpGet httpGet = new HttpGet();
				httpGet.setURI(uri);
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				owner.stream = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(owner.stream));
				StringBuilder stringBuilder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// readLine strips line terminators, so "\n" is added back. The JSON parser
					// treats it as whitespace.
					stringBuilder.append(line + "\n");
				}
				owner.stream.close();
				owner.body = stringBuilder.toString();
			} catch (Exception exception) {
				// On any failure, body keeps its initial "". Parsing then throws, and the callback
				// receives null.
				exception.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (owner.showProgress) {
				progressDialog = new LoadingDialog(owner.context);
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// If parsing or the "results" lookup throws, results stays null; the callback still
				// gets it and the dialog is still dismissed.
				owner.json = new JSONObject(owner.body);
				if (owner.json != null)
					owner.results = owner.json.getJSONArray("results");
			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				owner.callback.onResults(owner.results);
				// The dialog exists only when showProgress was true in onPreExecute, so the same
				// condition guards the dismiss.
				if (owner.showProgress)
					progressDialog.dismiss();
			}

		}
	}
