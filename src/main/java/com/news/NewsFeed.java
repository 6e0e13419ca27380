/*
 * Shows the news list full screen. onCreate builds the layout, installs a crash logger and, if the
 * network is up, posts a news request whose reply arrives in onResponse. populateNews turns that
 * reply into maps of desc, comments and a relative date, and appends them to the list that
 * FeedAdapter shows. Intent extras decide whether the header and home button appear and whether
 * home goes back or opens Main.
 */
package com.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.FeedAdapter;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.home.Main;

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

public class NewsFeed extends Activity implements View.OnClickListener,ResponseCallback{
	private Button homeButton;
	private TextView titleView,noDataView;
	private ListView newsList;
	private CrashLogger crashHandler;
	/**
	 * The adapter built in onCreate holds this same list, so items added here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList newsItems = new ArrayList();
	private boolean showHeader;
	private RelativeLayout header,feedView;
	private Intent intent;
	private FeedAdapter adapter;
	/**
	 * Set from the push_home extra; it stays false when the extra is absent.
	 */
	private boolean pushHome;

	public void populateNews(String result){
		try {
			JSONObject json = new JSONObject(result);
			int resultCode = Integer.parseInt(json.getString("resultCode"));
			
			// Only resultCode 0 is processed. Any other code leaves the list unchanged.
			switch(resultCode){
			case 0:
				JSONArray news = new JSONArray(json.getString("news"));
				// An empty news array shows the noData view. Earlier items stay in the list,
				// because nothing clears it between replies.
				if(news.length()>0){
					for(int i=0;i<news.length();i++){
						HashMap newsItem = new HashMap();
						JSONObject item = new JSONObject(news.getString(i));
						newsItem.put("desc", item.getString("desc"));
						newsItem.put("comments", item.getString("comments"));
						Date convertedDate  = new Date();
					    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
					    // Sets the default zone for the whole process to America/Toronto and then
					    // hands it to the parser, so server timestamps are read as Toronto local
					    // time.
					    TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
					    dateFormat.setTimeZone(TimeZone.getDefault());
					    try {
							// If parsing fails, convertedDate keeps the current time it was
							// created with, so the relative label is measured from now.
							convertedDate = dateFormat.parse(item.getString("date"));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					    // The parsed time is compared with the current time. For example, a time
					    // two hours earlier gives a phrase such as "2 hours ago".
					    newsItem.put("date",""+DateUtils.getRelativeTimeSpanString(convertedDate.getTime()));
						newsItems.add(newsItem);
					}
				}else{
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
		// Null or empty replies are dropped, and the list stays as it was.
		if(response!=null && !TextUtils.isEmpty(response))
			populateNews(response);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.home:
			// With pushHome, this screen closes and Main starts. Otherwise it stores true under
			// the "search" preference and returns RESULT_OK to the caller.
			if(pushHome){
					DealershipApplication.sendEvent("button_click", getResources().getString(R.string.home_clicked));
			        finish();
			        Intent intent = new Intent(this,Main.class);
					startActivity(intent);
			}else{
            DealershipApplication.sendEvent("button_click", getResources().getString(R.string.home_clicked));	
			DealershipApplication.saveBooleanPreference("search", true);
			setResult(RESULT_OK);        
			finish();
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.news_feed);
        titleView = (TextView)findViewById(R.id.title);
	    feedView = (RelativeLayout) findViewById(R.id.news_feed_view);
        intent = getIntent();
        // Without the header extra, showHeader stays false, and the header and title are hidden.
        if(intent.hasExtra("header"))
        	showHeader = intent.getBooleanExtra("header", false);
        
        if(intent.hasExtra("push_home"))
        	pushHome = intent.getBooleanExtra("push_home", false);
        header = (RelativeLayout) findViewById(R.id.mainheader);
	    header.setBackgroundResource(R.drawable.top_bg_news);
        if(showHeader){
        titleView.setVisibility(View.VISIBLE);
	    header.setVisibility(View.VISIBLE);
	    // The home button gets its click listener only when the header is shown, so onClick can
	    // fire only in that case.
	    homeButton = (Button)findViewById(R.id.home);
	    homeButton.setOnClickListener(this);
		feedView.setBackgroundResource(R.drawable.central_bg);
		homeButton.setVisibility(View.VISIBLE);
	    titleView.setText(getResources().getString(R.string.news));
        }else{
        	header.setVisibility(View.GONE);
        	titleView.setVisibility(View.GONE);
        }
        newsList = (ListView)findViewById(R.id.newsFeedList);
        noDataView = (TextView)findViewById(R.id.noData);
        adapter = new FeedAdapter(this, newsItems,3);
        newsList.setAdapter(adapter);
        
        crashHandler = new CrashLogger(this);
		// Replaces the default uncaught-exception handler for every thread in the process, not
		// just for this screen.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		// With no network, no request is made, and the list stays empty without the noData view.
		if(DealershipApplication.isNetworkAvailable(getBaseContext())){
	    JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("webservice", DealershipApplication.getNewsAction);
			requestJSON.put("dealerId", getResources().getString(R.string.dealer_id));
		}catch (JSONException e){
			e.printStackTrace();
		}
		new ServerRequestTask(this,this).execute(requestJSON.toString());
		}
	}

}
