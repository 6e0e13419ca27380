package com.zalvorio;

import android.view.View;
import android.widget.TextView;

/**
 * On click of delete button get the collection report. If the report is available show the AlertDialog box to confirm the delete.
 */
class ReportDeleteListener
	implements android.view.View.OnClickListener
{

	final CollisionReportAdapter adapter;
	final String collisionId;
	final TextView labelView;

	ReportDeleteListener(CollisionReportAdapter adapter, String collisionId, TextView labelView)
	{
		this.adapter = adapter;
		this.collisionId = collisionId;
		this.labelView = labelView;
	}

	@Override
	public void onClick(View v)
	{
		// A row without a collision id ignores the tap.
		if(this.collisionId != null)
			try
			{
				// The row label, for example "Collision # 2", is passed on for the dialog text.
				String labelText = this.labelView.getText().toString();
				adapter.collisionInfo.showDeleteDialog(this.collisionId, labelText);
			}     
		catch(ArrayIndexOutOfBoundsException ex)
		{
			ex.printStackTrace();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
