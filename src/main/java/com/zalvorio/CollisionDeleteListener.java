package com.zalvorio;

import android.content.Context;
import android.content.DialogInterface;

import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ServerRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On click of OK button send the request Delete Collision report from server.
 */
class CollisionDeleteListener
	implements android.content.DialogInterface.OnClickListener
{

	final CollisionInfo collisionInfo;
	final String collisionId;

	CollisionDeleteListener(CollisionInfo collisionInfo, String collisionId)
	{
		this.collisionInfo = collisionInfo;
		this.collisionId = collisionId;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		
		/* Check the network connectivity if the network is available send the request to server else show notification to user.  */
		if(DealershipApplication.isNetworkAvailable(collisionInfo))
		{
			JSONObject requestJson = new JSONObject();
			collisionInfo.prefs = collisionInfo.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
			String userId = collisionInfo.prefs.getString("user_id", null);
			// Without a saved user id no request is sent, but the dialog still closes.
			if(userId != null)
			{
				try
				{
					/* form json request and send the request to server */
					requestJson.put("webservice", DealershipApplication.deleteCollisionReportAction);
					requestJson.put("collisionId", collisionId);
					requestJson.put("userId", userId);
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// Always true when reached, since userId was non-null.
				if(collisionInfo.prefs.contains("user_id"))
				{
					// The server reply goes to collisionInfo.responseListener.
					new ServerRequestTask(collisionInfo.context, collisionInfo.responseListener).execute(new String[] {
						requestJson.toString()
					});
				}
			}
			dialog.cancel();
		} else
		{
			/* show notification to user if the network is not available */
			new CustomToast(collisionInfo, collisionInfo.getResources().getString(R.string.no_internet));
		}
	}
}
