/*
 * Builds one list row for each Member. It shows the name and position, hides the phone and mail
 * icons when there is no usable value, and stores the raw contact values in the icons' tags for
 * the click listeners. When a cached image file exists for the member, it is loaded through
 * ImageLoadTask, and the row waits for the load to finish before it returns.
 */
package com.nornerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotra.R;

import java.io.File;
import java.util.List;

/**
 * MemberAdapter Class extends ArrayAdapter used to show Member List
 * 
 * 
 */
public class MemberAdapter extends ArrayAdapter
{

	private final Context context;
	/**
	 * This field is overwritten on every getView call and holds the member of the row built last.
	 */
	Member currentMember;
	final DealerTeamMembers activity;

	public MemberAdapter(DealerTeamMembers activity, Context context, List list)
	{
		super(context, R.layout.member_listitem, list);
		this.activity = activity;
		this.context = context;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent)
	{
		currentMember = (Member) getItem(index);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call inflates a new row.
		View rowView = inflater.inflate(R.layout.member_listitem, parent,
				false);
		TextView name = (TextView) rowView.findViewById(R.id.memberName);
		ImageView memberImage = (ImageView) rowView
				.findViewById(R.id.memberImage);
		TextView position = (TextView) rowView.findViewById(R.id.memberTeam);
		ImageView mail = (ImageView) rowView.findViewById(R.id.mailImage);
		ImageView phone = (ImageView) rowView.findViewById(R.id.phoneImage);

		if(currentMember.getPhone() != null)
		{
			// The phone icon shows only when the value is non-null, not empty and not the text
			// "null" in any letter case; the email check works the same way.
			if(!currentMember.getPhone().equalsIgnoreCase("null") && !TextUtils.isEmpty(currentMember.getPhone())){
				phone.setVisibility(View.VISIBLE);

			}
			else{
				phone.setVisibility(View.GONE);
			}
		}
		else{
			phone.setVisibility(View.GONE);
		}

		if(currentMember.getEmail() != null){
			if(!currentMember.getEmail().equalsIgnoreCase("null") && !TextUtils.isEmpty(currentMember.getEmail())){
				mail.setVisibility(View.VISIBLE);
			}
			else{
				
				// When the mail icon is hidden, the phone icon's margins are cleared. Its params
				// are copied first, so its width and height stay the same.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(phone.getLayoutParams()); 
				params.setMargins(0, 0, 0, 0);
				phone.setLayoutParams(params);
				mail.setVisibility(View.GONE);
			}
		}
		else{
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(phone.getLayoutParams()); 
			params.setMargins(0, 0, 0, 0);
			phone.setLayoutParams(params);
			mail.setVisibility(View.GONE);
		}
		name.setText(currentMember.getName());
		position.setText(currentMember.getPosition());
		// The tags carry the raw strings the listeners read; PhoneClickListener builds the dialed
		// number from the phone tag.
		mail.setTag(currentMember.getEmail());
		phone.setTag(currentMember.getPhone());

		File folder, imageFile;
		// The cache file name is the name, an underscore, then the staff id, so name "Ann" and id
		// "12" look for Ann_12.png.
		String imageName = currentMember.getName().toString() + "_"
				+ currentMember.getStaffId();
		if ((null != imageName))
		{
			try
			{
				if (!TextUtils.isEmpty(imageName))
				{
					folder = new File(
							Environment.getExternalStorageDirectory()
									+ "/"
									+ activity.getResources().getString(
											R.string.app_name)
									+ "/.imagecache/");
					imageFile = new File(folder, imageName + ".png");
					// When no cached file exists, the image view keeps whatever the row layout
					// sets.
					if (imageFile.exists())
					{
						ImageLoadTask imageLoadTask = new ImageLoadTask(activity);
						// get() blocks the thread building the row until the background load
						// finishes. Any exception it throws falls to the catch, which shows the
						// launch icon.
						Bitmap bitmap = imageLoadTask.execute(
								imageName + ".png").get();
						if (bitmap != null)
						{
							memberImage.setImageBitmap(bitmap);
						}

						else
						{
							memberImage.setImageResource(R.drawable.launch_icon);
						}
					}
				}
				else
				{
					memberImage.setImageResource(R.drawable.launch_icon);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				memberImage.setImageResource(R.drawable.launch_icon);
			}
		}

		// Each row gets new listeners; they reach the activity through this adapter.
		mail.setOnClickListener(new MailClickListener(this));
		phone.setOnClickListener(new PhoneClickListener(this));
		return rowView;
	}
}
