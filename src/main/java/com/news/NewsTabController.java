/*
 * Hosts the news screen as tabs in a FragmentTabHost. A News tab backed by NewsFeedTab is always
 * added. Facebook and Twitter tabs are added only when the starting intent carries facebookurl or
 * twitter_url, and each value is passed on in that fragment's arguments bundle. Each tab's tag is
 * also its label, so onTabChanged copies the tag straight into the title bar. The home button
 * either closes the screen or, with push_home, replaces it with Main.
 */
package com.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.android.FacebookFeed;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.home.Main;
import com.twitter.android.TwitterFeed;

public class NewsTabController extends FragmentActivity implements View.OnClickListener,TabHost.OnTabChangeListener{

	private Button homeButton;
	private TextView titleView;
	private RelativeLayout header;
	private FragmentTabHost tabHost;
    private Intent intent;
	private DealershipApplication app;
	private String screenName;
	private boolean pushHome;

    /**
     * Inflates the news_tab layout with no parent and centres the label in its text view; it runs
     * once for each tab added.
     */
    private static View createTabIndicator(Context context, String title) {
	       View tabIndicator = LayoutInflater.from(context).inflate(R.layout.news_tab, null);
	       TextView tv = (TextView) tabIndicator.findViewById(R.id.text);
	       tv.setGravity(Gravity.CENTER);
	       tv.setText(title);
	       return tabIndicator;
	   }
    
    @Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.home:
			// Unlike the other branch, the push_home path sends no button_click event before
			// starting Main.
			if (pushHome) {
				finish();
				Intent intent = new Intent(this, Main.class);
				startActivity(intent);
			}else{
			DealershipApplication.sendEvent("button_click", getResources().getString(R.string.home_clicked));
            finish();
			}
			break;
		}

	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.news);
	    // The cast depends on DealershipApplication being the application class; app is then used
	    // to apply the regular font.
	    app = (DealershipApplication)getApplicationContext();
	    intent = getIntent();
	    titleView = (TextView)findViewById(R.id.title);
	    titleView.setText(getResources().getString(R.string.news));
	    screenName = getResources().getString(R.string.news_feed_screen);
	    DealershipApplication.setDealerCustomDimension(screenName);
	    homeButton = (Button)findViewById(R.id.home);
	    homeButton.setVisibility(View.VISIBLE);
	    homeButton.setOnClickListener(this);
	    tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
	    // setup must run before any addTab call. It binds the host to this activity's fragment
	    // manager and to the realtabcontent container.
	    tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
	    app.applyRegularFontToViews(titleView, homeButton);
	    header = (RelativeLayout) findViewById(R.id.mainheader);
	    header.setBackgroundResource(R.drawable.top_bg_news);
	
	    /* Add tabs as fragments **/
	    tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.news)).setIndicator(createTabIndicator(tabHost.getContext(),getResources().getString(R.string.news))),NewsFeedTab.class,null);
	    // Tabs appear in the order they are added: News first, then Facebook, then Twitter when
	    // present.
	    if(intent!=null){
	    	if(intent.hasExtra("facebookurl")){
	    		Bundle bundle = new Bundle();
	    		bundle.putString("facebookurl", intent.getStringExtra("facebookurl"));
	    		tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.facebook)).setIndicator(createTabIndicator(tabHost.getContext(),getResources().getString(R.string.facebook))), FacebookFeed.class, bundle);

    		}
	     	if(intent.hasExtra("twitter_url")){
	    		Bundle twitBundle = new Bundle();
	    		twitBundle.putString("twitter_url", intent.getStringExtra("twitter_url"));
	    		tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.twitter)).setIndicator(createTabIndicator(tabHost.getContext(),getResources().getString(R.string.twitter))), TwitterFeed.class, twitBundle);
	    	}
	     	
	     	// Without this extra, pushHome stays false and home just finishes the screen.
	     	if(intent.hasExtra("push_home"))
	        	pushHome = intent.getBooleanExtra("push_home", false);
	    }
	    tabHost.setOnTabChangedListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reported on every start, including returns to this screen from other activities.
		DealershipApplication.sendScreenView();
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// tabId is the tab's tag, which is the localized News, Facebook or Twitter string, so the
		// title follows the selected tab.
		if(tabId!=null)
		titleView.setText(tabId);
	}

}
