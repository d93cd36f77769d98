/*
 * Supplies a new empty View with zero minimum size as the content of every tab, whatever the tab's
 * tag.
 */
package com.rh.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TabHost.TabContentFactory;

class TabFactory implements TabContentFactory {
	private final Context context;

	TabFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(context);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}

}
