package com.zalvorio.util;

import android.content.Context;
import android.os.AsyncTask;

import com.welrotra.DealershipApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * A task that requests the info from the GetInfo web service
 *
 */
public class InfoFetchTask extends AsyncTask<String, Void, Object>
{
	private InfoResultListener listener;
	private Context context;
	private boolean showProgress = false;
	private LoadingDialog progressDialog; 
	
	/**
	 * With no listener or context, the result goes to a new InfoResponseHandler and no dialog is
	 * shown. Logging also gets a null context.
	 */
	public InfoFetchTask()
	{
		
	}
	
	public InfoFetchTask(InfoResultListener listener, Context context, boolean showProgress)
	{
		this.listener = listener;
		this.context = context;
		this.showProgress = showProgress;
	}
	
	/**
	 * params are ignored. Any exception returns null.
	 */
	protected String fetchInfo(String... params) {
		try {
			// Create the JSON object
			JSONObject jsonObj = new JSONObject();
			
			// Add object properties to specify which service the application should use
			jsonObj.put("webservice", "GetInfo");
			// The version number is always sent as 0.
			jsonObj.put("VersionNo", 0);
			
			// The log line writes the fields as a query string, while the request sends them in
			// the POST body.
			DealershipApplication.appendRequestLog("API URL:::https://service.example/api/WebserviceMasterController.php?json=" + jsonObj.toString() + "&db_name=" + DealershipApplication.appName,  context);
			
			// Create an HTTP client
			HttpClient client = new DefaultHttpClient();
			// Create a post object with the appropriate request URL
			HttpPost httpPost = new HttpPost(
					DealershipApplication.serverUrl("https://service.example/api/WebserviceMasterController.php?"));
			// Create a list of name value pairs
			List<NameValuePair> nvPairs = new ArrayList<NameValuePair>(2);
			// Add the JSON string to the list of name value pairs
			nvPairs.add(new BasicNameValuePair("json", jsonObj.toString()));
			// Same field names as ServerRequestTask's default list.
			nvPairs.add(new BasicNameValuePair("db_name", DealershipApplication.appName));
			// Set the entity of the post to this list
			httpPost.setEntity(new UrlEncodedFormEntity(nvPairs));
			// Execute the post operation and return the result
			return EntityUtils.toString(client.execute(httpPost).getEntity());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		// If the post operation fails, return null
		return null;
	}

	protected void handleResult(String result)
	{
		super.onPostExecute(result);
		try
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
			// Only non-null results are logged.
			if(result != null)
			{
				DealershipApplication.appendRequestLog("\nResult::" + result,  context);
			}
			// Without a listener, InfoResponseHandler receives the result, including null.
			if(listener != null)
			{
				listener.onResponse(result);
			}
			else
			{
				new InfoResponseHandler().onResponse(result);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected Object doInBackground(String... params)
	{
		return fetchInfo(params);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		handleResult((String)result);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// A dialog needs a context, so none is shown without one.
		if(showProgress && context != null)
		{
			progressDialog = new LoadingDialog(context);
			progressDialog.show();
		}
	}
	
}
