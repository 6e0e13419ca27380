/*
 * Starts Twitter sign-in from Settings. In the background it builds a twitter4j client over SSL,
 * stores it in DealershipApplication.twitterClient and fetches an OAuth request token into
 * Settings.requestToken. It returns the authentication URL without its scheme. Progress codes
 * drive the UI: 0 shows a loading dialog, 1 shows a prompt toast and 2 marks failure. At the end
 * the dialog is dismissed, and either TwitterWebView opens the URL under request code 1005 or the
 * error message is shown as a toast.
 */
package com.velverex;

import android.content.Intent;
import android.os.AsyncTask;

import com.zalvorio.util.CustomToast;
import com.zalvorio.util.LoadingDialog;
import com.welrotra.DealershipApplication;
import com.twitter.android.TwitterWebView;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLoginTask extends AsyncTask<String, Integer, String> {

	final Settings settings;
	/**
	 * Set only in handleProgress on the main thread. Progress updates posted before doInBackground
	 * returns are handled there before onPostExecute reads this flag.
	 */
	boolean failed;
	LoadingDialog progressDialog;

	public TwitterLoginTask(Settings settings) {
		this.settings = settings;
		failed = false;
	}

	protected String fetchRequestUrl(String... params) {

		publishProgress(0);

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
		builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
		builder.setUseSSL(true);
		Configuration configuration = builder.build();

		DealershipApplication.twitterClient = new TwitterFactory(configuration).getInstance();

		try {

			Settings.requestToken = DealershipApplication.twitterClient.getOAuthRequestToken("oauth://pulseservices");

			String reqURL = Settings.requestToken.getAuthenticationURL().replace("http://", "")
					.replace("https://", "");

			publishProgress(1);

			return reqURL;

		} catch (TwitterException e) {

			// failure flag is set on the UI thread in handleProgress
			publishProgress(2);

			// On failure the result is the error text, which showAuthResult shows as a toast
			// because failed is true by then.
			return e.getErrorMessage();
		}

	}

	@Override
	protected String doInBackground(String... params) {
		return fetchRequestUrl(params);
	}

	protected void showAuthResult(String result) {

		super.onPostExecute(result);

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (!failed) {
			Intent intent = new Intent(settings, TwitterWebView.class);
			intent.putExtra("url", "https://" + result);

			settings.startActivityForResult(intent, 1005);
		}

		else
			new CustomToast(settings.getBaseContext(), result).show();
	}

	@Override
	protected void onPostExecute(String result) {
		showAuthResult(result);
	}

	protected void handleProgress(Integer... values) {

		super.onProgressUpdate(values);

		switch (values[0]) {

		case 0:

			this.progressDialog = new LoadingDialog(settings.activity);
			this.progressDialog.show();

			break;

		case 1:

			new CustomToast(settings.getBaseContext(), "Please authorize this app!").show();

			break;

		case 2:

			failed = true;

			break;

		default:
			break;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		handleProgress(values);
	}

}
