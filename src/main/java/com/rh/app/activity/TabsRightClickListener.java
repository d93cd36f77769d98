package com.rh.app.activity;

import android.view.View;

class TabsRightClickListener implements android.view.View.OnClickListener {
	final MainActivity activity;

	TabsRightClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View source) {
		activity.tabScroll.smoothScrollBy(activity.tabScroll.getRight(), 0);
		activity.tabRightArrow.setVisibility(View.INVISIBLE);
		activity.tabLeftArrow.setVisibility(View.VISIBLE);
	}
}
