package com.zalvorio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrotra.R;

/**
 * Custom Adapter to list the vehicle collection reports at single row.
 */
public class CollisionReportAdapter extends ArrayAdapter{
	
	/**
	 * Indexed by list position, like the values passed to the superclass.
	 */
	private final String collisionIds[];
	private final String vehicles[];
	private final Context context;
	final CollisionInfo collisionInfo;

	public CollisionReportAdapter(CollisionInfo collisionInfo, Context context, String values[], String collisionIds[], String vehicles[])
	{
		super(context, R.layout.collision_report_list, values);
		this.collisionInfo = collisionInfo;
		this.context = context;
		this.vehicles = vehicles;
		this.collisionIds = collisionIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused, so every call inflates a new row.
		View parentView = inflater.inflate(R.layout.collision_report_list, parent, false);		
		RelativeLayout mainView = (RelativeLayout)parentView.findViewById(R.id.listRL);
		TextView dispView = (TextView)parentView.findViewById(R.id.listItemText);
		ImageView addView = (ImageView)parentView.findViewById(R.id.listImageAdd);
		ImageView deleteView = (ImageView)parentView.findViewById(R.id.delete_report);
		
		try{
			/* hide the empty last slot, which is left when no add row is offered */
			if(getItem(position) == null){
				parentView.setVisibility(View.GONE);  
			}else{
				
				/* check the vehicle. If the vehicle is available assign the collection report number 
				 * otherwise change the label 'New collision' +. 
				 */
				if(vehicles[position] == null && position+1 == vehicles.length ){
					dispView.setText(collisionInfo.getResources().getString(R.string.add_newcollisionn));
				}else{
					dispView.setText("Collision # " + (position+1));	
				}
				
				final String collisionId = collisionIds[position];
				/* apply regular font to list view items */
				collisionInfo.app.applyRegularFontToViews(dispView);

				   // Parsed as (newItemIndex != 0 && last row) || single row. The add icon shows
				   // on the last row or on the only row.
				   if((collisionInfo.newItemIndex != 0) && (position == (vehicles.length - 1))|| vehicles.length == 1){
					   /* show the Add view below the last list item */
					addView.setVisibility(View.VISIBLE);
					deleteView.setVisibility(View.GONE);
					mainView.setPadding(5, 3, 5, 3);
					mainView.setBackgroundResource(R.drawable.shape_input_box);
				}else{
					/* Hide the Add view for all collision list items */
					addView.setVisibility(View.GONE);
				}
				
				deleteView.setOnClickListener(new ReportDeleteListener(this, collisionId, dispView));
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return parentView;
	}
}
