/*
 * Shows the same news list as NewsFeed inside a tab fragment. onCreateView inflates the news_feed
 * layout, hides its header, installs a crash logger and, if the network is up, requests news using
 * the host activity as context. The reply reaches onResponse and then populateNews, which turns
 * each item into a map of desc, comments and relative date and appends it to the list that
 * FeedAdapter shows.
 */
package com.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.FeedAdapter;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedTab extends Fragment implements ResponseCallback {
	/**
	 * Holds the host activity taken in onCreateView; it is cast to Activity for the FeedAdapter.
	 */
	private Context activity;
	private TextView titleView,noDataView;
	private RelativeLayout header,feedView;
	private ListView newsList;
	private CrashLogger crashHandler;
	/**
	 * Created anew in onCreateView, so each new view starts with an empty list and a fresh
	 * adapter.
	 */
	private ArrayList newsItems;
	private FeedAdapter adapter;

	public void populateNews(String result){
		try {
			JSONObject json = new JSONObject(result);
			int resultCode = Integer.parseInt(json.getString("resultCode"));
			
			// Only resultCode 0 is handled. Other codes leave the list untouched.
			switch(resultCode){
			case 0:
				JSONArray news = new JSONArray(json.getString("news"));
				if(news.length()>0){
					for(int i=0;i<news.length();i++){
						HashMap newsItem = new HashMap();
						JSONObject item = new JSONObject(news.getString(i));
						newsItem.put("desc", item.getString("desc"));
						newsItem.put("comments", item.getString("comments"));
						Date convertedDate  = new Date();
					    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
					    // Changes the default zone for the whole process, not just for this
					    // parser, so timestamps are read as America/Toronto time.
					    TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
					    dateFormat.setTimeZone(TimeZone.getDefault());
					    try {
							// On a parse error the date stays at the moment convertedDate was
							// created, so the relative label counts from now.
							convertedDate = dateFormat.parse(item.getString("date"));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					    newsItem.put("date",""+DateUtils.getRelativeTimeSpanString(convertedDate.getTime()));
						newsItems.add(newsItem);
					}
				}else{
					// noData appears only when the server returns an empty array. A missing reply
					// or a failed reply does not show it.
					noDataView.setVisibility(View.VISIBLE);
				}
				newsList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResponse(String response) {
		if(response!=null && !TextUtils.isEmpty(response))
			populateNews(response);
	}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        View view = inflater.inflate(R.layout.news_feed, container, false);
	        activity = getActivity();
	        newsItems = new ArrayList<HashMap>();
	        titleView = (TextView)view.findViewById(R.id.title);
	        feedView = (RelativeLayout) view.findViewById(R.id.news_feed_view);
	        header = (RelativeLayout) view.findViewById(R.id.header);
	        // In this tab the layout's header is hidden unconditionally, with no intent extra to
	        // turn it on.
	        header.setVisibility(View.GONE);
			feedView.setBackgroundResource(R.drawable.central_bg);
	        titleView.setText(getResources().getString(R.string.news));
	        newsList = (ListView)view.findViewById(R.id.newsFeedList);
	        noDataView = (TextView)view.findViewById(R.id.noData);
	        adapter = new FeedAdapter((Activity) activity, newsItems,3);
	        newsList.setAdapter(adapter);
	        
	        crashHandler = new CrashLogger(activity);
			// Installs the crash logger as the default handler for all threads, each time a view
			// is created.
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			if(DealershipApplication.isNetworkAvailable(activity)){
		    JSONObject requestJSON = new JSONObject();
			try {
				requestJSON.put("webservice", DealershipApplication.getNewsAction);
				requestJSON.put("dealerId", getResources().getString(R.string.dealer_id));
			}catch (JSONException e){
				e.printStackTrace();
			}
			new ServerRequestTask(activity,this).execute(requestJSON.toString());
			}
	        return view;
	    }

}
