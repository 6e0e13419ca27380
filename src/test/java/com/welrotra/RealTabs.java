/*
 * Holds the shadows that let the platform's own TabActivity and TabHost code run, and a
 * LocalActivityManager shadow that starts each tab's activity once and then reuses it whenever
 * that tab is shown again.
 */
package com.welrotra;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that let Android's own TabActivity and TabHost run (robolectric.properties installs them).
 * Robolectric's ActivityThread can't launch an ActivityGroup's children, so LocalActivityManager
 * starts each tab's activity through Robolectric, once per tab, as Android does.
 */
public class RealTabs {
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		/**
		 * Activities keyed by tab id. A tab id found here is never launched again.
		 */
		private final Map<String, Activity> started = new HashMap<String, Activity>();
		/**
		 * The activity of the tab last passed to startActivity, or null before the first call.
		 */
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			current = started.get(id);
			if (current == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// A first visit runs create, start, post-create and resume. The activity's window
				// is returned so the tab host can show its content.
				current = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
				started.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Null for a tab id that has never been started.
			return started.get(id);
		}
	}
}
