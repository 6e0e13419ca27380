package com.zalvorio.util;

import android.content.Context;
import android.os.AsyncTask;

import com.welrotra.DealershipApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * A generic class that posts a request to the server and passes the result to a ResponseCallback listener.
 */
public class ServerRequestTask extends AsyncTask<String, Void, Object>
{

	private ResponseCallback listener;
	private Context context;
	private boolean showProgress = true;
	private LoadingDialog progressDialog;
	private List params;
	private String url;
	
	public ServerRequestTask(Context context, ResponseCallback listener)
	{
		this.listener = listener;
		this.context = context;
	}
	
	/**
	 * When params is given it is posted as is, and any String passed to execute is ignored.
	 */
	public ServerRequestTask(Context context, ResponseCallback listener, List params, String url)
	{
		this.listener = listener;
		this.context = context;
		this.url = url;
		this.params = params;
	}	
	
	/**
	 * This constructor sets no listener, url or params. The request goes to
	 * DealershipApplication.apiUrl and the response is dropped.
	 */
	public ServerRequestTask(Context context, boolean showProgress)
	{
		this.showProgress = showProgress;
		this.context = context;
	}
	
	private void dismissProgress()
	{
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	
	protected String postRequest(String... params)
	{
		// With no execute argument and no preset params, nothing is sent and the result is null.
		if(params.length > 0 || this.params != null)
		{
			try
			{
				// Get the request URI
				String requestUrl = this.url != null ? this.url : DealershipApplication.apiUrl;
				
				// Create an HTTP client
				HttpClient client = new DefaultHttpClient();
				
				// Create a post object using the request URL
				HttpPost post = new HttpPost(DealershipApplication.serverUrl(requestUrl));
				
				// The built list is kept in this.params. An AsyncTask runs only once, so it is
				// never rebuilt.
				if(this.params == null)
				{
					// Create a list of name value pairs
					this.params = new ArrayList();
					
					// Add the database name to the list of name value pairs
					this.params.add(new BasicNameValuePair("db_name", DealershipApplication.appName));
					
					// Add the JSON data to the list of name value pairs
					this.params.add(new BasicNameValuePair("json", params[0]));
				}
				
				// Set the entity of the post object to this list
				post.setEntity(new UrlEncodedFormEntity(this.params));
				
				// Return the results of the post operation
				return EntityUtils.toString(client.execute(post).getEntity());
			}
			catch (UnsupportedEncodingException e)
			{
				// The listener is still called afterwards, with null.
				dismissProgress();
				e.printStackTrace();
			}
			catch (ClientProtocolException e)
			{
				dismissProgress();
				e.printStackTrace();
			}
			catch (IOException e)
			{
				dismissProgress();
				e.printStackTrace();
			}
		}
		// If an error occurs return null
		return null;
	}

	/**
	 * Runs on the UI thread. The listener gets null on any failure or when nothing was sent.
	 * Exceptions it throws are printed, not rethrown.
	 */
	protected void handleResult(String result)
	{
		super.onPostExecute(result);
		try
		{
			dismissProgress();
			// Only alert listener if a listener is set
			if(listener != null)
			{
				listener.onResponse(result);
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
		return postRequest(params);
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
		// The two listener constructors leave showProgress true, so they always show the dialog.
		if(showProgress)
		{
			progressDialog = new LoadingDialog(context);
			progressDialog.show();
		}
	}
}
