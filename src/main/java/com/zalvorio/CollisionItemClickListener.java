package com.zalvorio;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welrotra.DealershipApplication;

import java.util.Calendar;

/**
 * Load vehicle collision details screen for the selected collision record 
 */
class CollisionItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	final CollisionInfo collisionInfo;

	CollisionItemClickListener(CollisionInfo collisionInfo)
	{
		this.collisionInfo = collisionInfo;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		/* reset fields values in all screens of collision process */
		AccidentInfo.changed = false;
		OtherDriverInfoFragment.dirty = false;
		PoliceInfo.hasUnsavedChanges = false;
		AdditionalInfo.hasUnsavedChanges = false;
		AccidentInfo.saveInProgress = false;
		OtherDriverInfoFragment.editing = false;
		PoliceInfo.isEditing = false;
		AdditionalInfo.policeDirty = false;
		
		/* store the vehicle id and address to shared preferences */
		collisionInfo.prefsEditor.putString("collision_address", collisionInfo.vehicles[position]);
		collisionInfo.prefsEditor.commit();
		collisionInfo.prefsEditor.putString("vid", collisionInfo.ids[position]);
		collisionInfo.prefsEditor.commit();
		
		int collisionId;
		/* generate a new collision id from the current time */
		if(collisionInfo.collisionIds[position] == null)
		{
			// No zero padding. 9:05:07 gives "957", and 1:15:01 and 11:05:01 both give "1151".
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int minute = Calendar.getInstance().get(Calendar.MINUTE);
			int seconds = Calendar.getInstance().get(Calendar.SECOND);
			collisionId = Integer.parseInt(String.valueOf(hour) + String.valueOf(minute) + String.valueOf(seconds));
			// The time-based value only feeds selectedCollisionId. collision_id below gets -1 for a
			// record without an id.
			collisionInfo.selectedCollisionId = collisionId;
		} else
		{
			/* get the collision id from vehicle details */
				collisionInfo.selectedCollisionId = Integer.parseInt(collisionInfo.collisionIds[position]);
		}
		
		
		/* validate collision id and assign default value */
		collisionId = collisionInfo.collisionIds[position] != null ? Integer.parseInt(collisionInfo.collisionIds[position]) : Integer.parseInt("-1");
		
		/* save the collision id to shared preferences */
		collisionInfo.prefsEditor.putInt("collision_id", collisionId);
		collisionInfo.prefsEditor.commit();
		
		// Key built from selectedCollisionId, for example "Insert957", stored with an empty value.
		collisionInfo.prefsEditor.putString("Insert" + collisionInfo.selectedCollisionId,"");
		collisionInfo.prefsEditor.commit();
		
		/* set the vehicle related details to default value when user start new vehicle collision process */
		DealershipApplication.setUserId("");
		DealershipApplication.setUserName("");
		DealershipApplication.setUserEmail("");
		DealershipApplication.setUserPhone("");
		DealershipApplication.setVehicleVin("");
		DealershipApplication.setVehicleMake("");
		DealershipApplication.setVehicleModel("");
		DealershipApplication.setVehicleYear("");
		
		/* launch collision tab view after collision record select */
		Intent collisionFormTabView = new Intent(collisionInfo.getBaseContext(), CollisionTabView.class);
		collisionInfo.startActivity(collisionFormTabView);
	}
}
