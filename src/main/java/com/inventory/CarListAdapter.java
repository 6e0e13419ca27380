/*
 * Binds each car entry of the inventory list to a newly inflated car_listitem row, filling the
 * title, model details and price text and asking the list screen's shared image loader for the
 * picture. The adapter reads the image loader and the target image size from the owning
 * InventoryList, so those must be set before rows are drawn.
 */
package com.inventory;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrotra.R;

import java.util.List;

@SuppressWarnings("deprecation")
public class CarListAdapter extends ArrayAdapter {
	private final Context context;
	InventoryList.CarItem currentItem;
	final InventoryList inventoryList;

	public CarListAdapter(InventoryList inventoryList, Context context, List listItems) {
		super(context, R.layout.car_listitem, listItems);
		this.inventoryList = inventoryList;
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// currentItem is overwritten on every getView call, so it holds the row built most
		// recently, not a selection.
		currentItem = (InventoryList.CarItem)getItem(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.car_listitem, parent, false);
		TextView carName = (TextView)rowView.findViewById(R.id.carName);
		TextView modelDetailsView = (TextView)rowView.findViewById(R.id.carModel);
		TextView priceView = (TextView)rowView.findViewById(R.id.carPrice);
		ImageView imageView = (ImageView)rowView.findViewById(R.id.carImage);
		carName.setText(currentItem.getYear()+" "+currentItem.getMake()+" "+currentItem.getModel());
		modelDetailsView.setText(currentItem.getModelDetails());
		// Commas are removed and whitespace trimmed before the dollar sign is added, e.g. a price
		// of "12,500 " is shown as "$12500".
		priceView.setText("$"+currentItem.getPrice().replace(",","").trim());
		String url=currentItem.getImageUrl();
		// With no image URL the row keeps whatever image the layout defines, and no load is
		// requested.
		if(url!=null && !TextUtils.isEmpty(url)){	
			inventoryList.imageLoader.displayImage(currentItem.getImageUrl(), R.drawable.inventory_detail, imageView, inventoryList.imageSize);
		}
		return rowView;
	}
}
