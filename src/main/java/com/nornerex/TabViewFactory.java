/*
 * Supplies tab content from one view built in advance, returning that same view for every tag.
 */
package com.nornerex;

import android.view.View;
import android.widget.TabHost;

class TabViewFactory implements TabHost.TabContentFactory {
  final DealerTeam dealerTeam;
  final View view;

  TabViewFactory(DealerTeam dealerTeam, View view) {
    this.dealerTeam = dealerTeam;
    this.view = view;
  }

  public View createTabContent(String tag) {
    return view;
  }
}
