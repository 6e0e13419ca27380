/*
 * Covers the news screens reached from Main's news tile: the feed list filled from GetNews, its
 * empty state, and the tabbed controller shown when the dealer has both Facebook and Twitter URLs.
 * Tests change the server's data before launching, so each screen is built from the changed data.
 */
package com.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.FacebookFeed;
import com.home.Main;
import com.twitter.android.TwitterFeed;
import com.welrotra.AppTestCase;
import com.welrotra.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;

public class NewsFeedTest extends AppTestCase {

	@Test
	public void newsFeedShowsTheDealersNews() throws Exception {
		Main main = launch();
		click(main, R.id.news_updates);
		NewsFeed feed = next(main, NewsFeed.class);
		ListView list = (ListView) feed.findViewById(R.id.newsFeedList);
		// A count of 2 means both news items have arrived.
		waitFor("the news", () -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		// The expected time is built the same way the row's is, by parsing the item's time in the
		// Toronto zone and making it relative to now, so the check does not depend on when the
		// test runs.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("America/Toronto"));
		assertEquals("Spring service clinic|Free 30-point inspection every Saturday in April.|"
				+ DateUtils.getRelativeTimeSpanString(format.parse("2014-04-01 09:00:00").getTime()),
				text(row, R.id.title) + "|" + text(row, R.id.description) + "|" + text(row, R.id.time));
		// The no-data view stays hidden when there are items.
		assertEquals(View.GONE, feed.findViewById(R.id.noData).getVisibility());
	}

	@Test
	public void noNewsShowsNoData() throws Exception {
		// With the news list emptied, the screen must still ask exactly once and then show its
		// no-data view.
		server.data.getJSONObject("deals").put("news", new JSONArray());
		NewsFeed feed = start(NewsFeed.class, intent(NewsFeed.class).putExtra("header", true));
		waitFor("the empty news", () -> feed.findViewById(R.id.noData).isShown());
		assertEquals(1, server.received("GetNews").size());
	}

	@Test
	public void dealerWithFacebookAndTwitterGetsNewsTabs() throws Exception {
		// With both URLs set, Main's news tile opens NewsTabController with three tabs instead of
		// NewsFeed.
		server.data.getJSONObject("dealer").put("fburl", "http://www.facebook.example/MapleRidgeMotors")
				.put("twiturl", "http://twitter.example/MapleRidgeMotors");
		Main main = launch();
		click(main, R.id.news_updates);
		NewsTabController tabs = next(main, NewsTabController.class);
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
		assertEquals(3, host.getTabWidget().getTabCount());
		// The News tab's fragment is found by its tag and holds the same list as the plain feed.
		NewsFeedTab news = (NewsFeedTab) tabs.getSupportFragmentManager().findFragmentByTag("News");
		ListView list = (ListView) news.getView().findViewById(R.id.newsFeedList);
		waitFor("the news", () -> list.getAdapter().getCount() == 2);

		host.setCurrentTabByTag("Facebook");
		// The title shows the name of the current tab.
		assertEquals("Facebook", ((TextView) tabs.findViewById(R.id.title)).getText().toString());
		assertEquals("http://www.facebook.example/MapleRidgeMotors", loadedUrl(tabs, "Facebook", FacebookFeed.class));
		host.setCurrentTabByTag("Twitter");
		assertEquals("http://twitter.example/MapleRidgeMotors", loadedUrl(tabs, "Twitter", TwitterFeed.class));
	}

	private String loadedUrl(NewsTabController tabs, String tag, Class<? extends Fragment> type) {
		// A tab's fragment is only created once that tab is first selected, so it may not exist
		// yet.
		waitFor(tag, () -> tabs.getSupportFragmentManager().findFragmentByTag(tag) != null);
		Fragment fragment = tabs.getSupportFragmentManager().findFragmentByTag(tag);
		assertEquals(type, fragment.getClass());
		// Returns the last URL the fragment's web view was asked to load.
		return shadowOf((WebView) fragment.getView().findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
