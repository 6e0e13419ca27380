/*
 * Shows a dealer's staff in a ListView, built from parallel string arrays passed as extras on the
 * launching intent. onCreate finds the header views, reads the header flag, installs the crash
 * logger and then calls loadMembers. loadMembers turns each array index into a Member and keeps
 * only the staff type asked for by the "type" extra. For a full list it reorders the members in
 * place, so management comes first, then sales, then all other staff. Back and home close the
 * screen with different result codes, so the calling screen can tell them apart.
 */
package com.nornerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.welrotra.R;

import java.util.ArrayList;

/**
 * DealerTeamMembers Class is used to show dealer info team related data
 * 
 * 
 */
public class DealerTeamMembers extends Activity implements View.OnClickListener {

	private RelativeLayout teamView, teamLayout;
	private TextView titleView;
	private Button homeButton, backButton;
	private boolean showHeader;

	private Intent launchIntent, dataIntent;

	/**
	 * The staff arrays are parallel: index i in each one describes the same person, in the order
	 * the Member constructor takes them.
	 */
	private String[] staffIds = null;
	private String[] staffNames = null;
	private String[] staffEmails = null;
	private String[] staffPositions = null;
	private String[] staffImages = null;
	private String[] staffPhones =null;
	private String[] staffTypes = null;

	private ListView memberList;
	private ArrayList members, managementMembers, serviceMembers,
			salesMembers;
	private MemberAdapter adapter;
	/**
	 * 0 shows every member grouped by type, and so does 1 (no known type, list opened directly).
	 * 2, 3 and 4 show only management, sales or service staff.
	 */
	private int listType;
	
	private CrashLogger crashHandler;

	/**
	 * loadMembers method is used to initialize headers, get data from previous
	 * activity and set the header title
	 */
	private void loadMembers()
	{
		try
		{
			// The header views are set up only when the launching intent asks for a header; the
			// back and home listeners are attached only here.
			if (showHeader)
			{
				teamView.setBackgroundResource(R.drawable.central_bg);
				teamLayout.setVisibility(View.VISIBLE);
				teamLayout.setBackgroundResource(R.drawable.top_bg_info);		

				titleView = (TextView) findViewById(R.id.title);
				titleView.setText(getResources().getString(R.string.team));

				homeButton = (Button) findViewById(R.id.home);
				homeButton.setVisibility(View.VISIBLE);

				backButton = (Button) findViewById(R.id.back);
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(this);
				homeButton.setOnClickListener(this);
			}

			memberList = (ListView) findViewById(R.id.memberList);

			// The arrays are read from the same intent that launched the screen; dataIntent and
			// launchIntent are the same object.
			staffIds = dataIntent.getStringArrayExtra("staff_ids");
			staffNames = dataIntent.getStringArrayExtra("staff_name");
			staffEmails = dataIntent.getStringArrayExtra("staff_email");
			staffPhones = dataIntent.getStringArrayExtra("staff_phone");
			staffPositions = dataIntent.getStringArrayExtra("staff_position");
			staffImages = dataIntent.getStringArrayExtra("staff_image");
			staffTypes = dataIntent.getStringArrayExtra("staff_type");

			// Without a "type" extra, listType keeps its default of 0, which is the full grouped
			// list.
			if (dataIntent.hasExtra("type"))
			{
				listType = dataIntent.getIntExtra("type", 0);
			}

			members = new ArrayList();
			managementMembers = new ArrayList();
			salesMembers = new ArrayList();
			serviceMembers = new ArrayList();
			// The loop length comes from staffNames, so each of the other arrays must have at
			// least as many entries, or the catch below ends the load. A null staffNames throws at
			// once and no adapter is set.
			for (int i = 0; i < staffNames.length; i++)
			{
				Member member = new Member(DealerTeamMembers.this, staffIds[i],
						staffImages[i], staffNames[i], staffPositions[i],
						staffEmails[i],staffPhones[i], staffTypes[i]);

				if (listType == 0 || listType == 1)
				{
					members.add(member);
					// Each pass rebuilds the adapter over the same list, so the adapter left after
					// the loop shows every member added before it.
					adapter = new MemberAdapter(DealerTeamMembers.this,
							DealerTeamMembers.this, members);
				}
				else if (listType == 2)
				{
					// A null staff type throws here, and the load ends in the catch.
					if (staffTypes[i]
							.equalsIgnoreCase("management"))
					{
						managementMembers.add(member);
					}
					adapter = new MemberAdapter(DealerTeamMembers.this,
							DealerTeamMembers.this, managementMembers);
				}
				else if (listType == 3)
				{
					if (staffTypes[i]
							.equalsIgnoreCase("sales"))
					{
						salesMembers.add(member);
					}
					adapter = new MemberAdapter(DealerTeamMembers.this,
							DealerTeamMembers.this, salesMembers);
				}
				else if (listType == 4)
				{
					if (staffTypes[i]
							.equalsIgnoreCase("service"))
					{
						serviceMembers.add(member);
					}
					adapter = new MemberAdapter(DealerTeamMembers.this,
							DealerTeamMembers.this, serviceMembers);
				}
			}

			// sort the list by type

			if (members != null && members.size() > 0)
			{
				checkMembers(members);
				sortMembersByType();
			}

			// Sorting changes the list the adapter already wraps, so the same adapter shows the
			// new order without being rebuilt.
			memberList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * It is called before and after sorting, and it leaves the list unchanged both times.
	 */
	private void checkMembers(ArrayList members)
	{
		try
		{
			if (members != null && members.size() > 0)
			{
				// walks the list without acting on any entry
				for (int i = 0; i < members.size(); i++)
				{
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * sortMembersByType method is used to sort members based on the type. it
	 * first looks for management Members, then sales and finally all others
	 */
	private void sortMembersByType()
	{
		try
		{
			// Splitting into three lists and joining them back keeps each member's relative order
			// inside its group. For example, service A, management B, sales C becomes B, C, A.
			ArrayList managementList = new ArrayList();
			ArrayList salesList = new ArrayList();
			ArrayList otherList = new ArrayList();
			for (int i = 0; i < members.size(); i++)
			{
				// A member whose type is null throws here; the catch then leaves members in its
				// original order.
				if (((Member) members.get(i)).getType().equalsIgnoreCase("management"))
				{
					managementList.add(members.get(i));

				}
				else if (((Member) members.get(i)).getType().equalsIgnoreCase("sales"))
				{
					salesList.add(members.get(i));
				}
				else
				{
					otherList.add(members.get(i));
				}
			}

			// All three lists are empty only when members is empty; in that case the adapter is
			// rebuilt over that same empty list.
			if (managementList.size() == 0 && salesList.size() == 0
					&& otherList.size() == 0)
			{
				adapter = new MemberAdapter(DealerTeamMembers.this,
						DealerTeamMembers.this, members);				
			}
			else
			{
				// The list is cleared and refilled in place, so any adapter holding this list sees
				// the new order.
				members.clear();
				if (managementList.size() > 0)
				{
					members.addAll(managementList);
				}

				if (salesList.size() > 0)
				{
					members.addAll(salesList);
				}

				if (otherList.size() > 0)
				{
					members.addAll(otherList);
				}
			}
			checkMembers(members);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		if (showHeader)
		{
			// Result code 1 matches the header's back button, so the system back key and the back
			// button report the same result.
			setResult(1);
			finish();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.home :
				// Home reports RESULT_OK, while back reports 1.
				setResult(RESULT_OK);
				finish();
				break;

			case R.id.back :
				setResult(1);
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_team_members);
		launchIntent = getIntent();

		// These views must be found before loadMembers runs, because it styles them when the
		// header is shown.
		teamLayout = (RelativeLayout) findViewById(R.id.team_layout);
		teamView = (RelativeLayout) findViewById(R.id.dealer_team_view);

		dataIntent = getIntent();
		if (launchIntent.hasExtra("header"))
		{
			// showHeader stays false when the extra is missing.
			showHeader = launchIntent.getBooleanExtra("header", false);
		}
		crashHandler = new CrashLogger(this);
		// The default uncaught-exception handler is replaced for every thread in the process, not
		// only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		loadMembers();
	}
}
