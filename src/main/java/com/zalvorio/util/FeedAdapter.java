/*
 * Turns a list of HashMap rows into list item views, filling the title, description and time from
 * the keys "desc", "comments" and "date" when feedType is 3. For any other feedType, getView
 * returns convertView unchanged, which is null when no view is being recycled. Every row hides the
 * image view. The ImageLoader is created but not used by getView.
 */
package com.zalvorio.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrotra.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedAdapter extends BaseAdapter {

		private Activity activity;
		private ArrayList items;
		/**
		 * The inflater is static, so every new adapter replaces the one that all instances share.
		 */
		private static LayoutInflater inflater = null;
		public ImageLoader imageLoader;
		int defaultMode = 1;
		int feedType;

		public FeedAdapter(Activity activity, ArrayList displayItems,int feedType) {
			this.activity = activity;
			items = displayItems;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());
			this.feedType = feedType;
		}

		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position boxed as an Integer, not the row map. To get the row, read items
		 * directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			if (feedType == 3) {
				// Inflating with a null parent means the layout parameters of the item's root are
				// not resolved against the list.
				if (convertView == null)
					vi = inflater.inflate(R.layout.feed_item, null);

				TextView title = (TextView) vi.findViewById(R.id.title);
				TextView description = (TextView) vi.findViewById(R.id.description);
				TextView time = (TextView) vi.findViewById(R.id.time);

				ImageView image = (ImageView) vi.findViewById(R.id.image);
				image.setVisibility(View.GONE);
				// An element that is not a HashMap makes this cast throw ClassCastException.
				HashMap<String, String> row = (HashMap<String, String>) items.get(position);
				title.setText(row.get("desc"));
				description.setText(row.get("comments"));
				time.setText(row.get("date"));

			}
			return vi;
		}


}
