/*
 * Dialog button listener that opens the scanner's text in MyWebView when the network is available.
 * Otherwise it shows a no-internet toast and closes the scanner.
 */
package com.obmeren;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.zalvorio.util.CustomToast;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.tools.MyWebView;

class OpenWebsiteListener implements DialogInterface.OnClickListener 
{

  final CaptureActivity activity;

  OpenWebsiteListener(CaptureActivity activity) 
  {
    this.activity = activity;
  }

  /**
   * Opens the scanned text in the in-app web view when a network connection is available.
   */
  public void onClick(DialogInterface dialog, int which) 
  {
	  
	  try 
	  {
		  String website  = activity.scannedText;
		  if(DealershipApplication.isNetworkAvailable(activity))
		  {
			  Intent intent = new Intent(activity.getBaseContext(), MyWebView.class);
			  intent.putExtra("website", website);
			  intent.putExtra("from", "qrscanner");
			  intent.putExtra("title", "QR Scanner");
			  // Started for a result with request code 111, so CaptureActivity receives the web
			  // view's outcome.
			  activity.startActivityForResult(intent, 111);
		  }
		  else
		  {
			  new CustomToast(activity, activity.getResources().getString(R.string.no_internet));
			  activity.finish();
		  }
	  } 
	  catch (Exception exception)
	  {
		// Any exception thrown while reading the text or starting the web view ends here with a
		// short toast, and the activity stays open.
		Toast.makeText(activity.getApplicationContext(), "Url not found . ",Toast.LENGTH_SHORT).show();  
	  }
   
  }


}
