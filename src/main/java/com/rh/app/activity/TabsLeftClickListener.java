package com.rh.app.activity;

import android.view.View;

class TabsLeftClickListener implements android.view.View.OnClickListener {
	final MainActivity activity;

	TabsLeftClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View source) {
		activity.tabScroll.smoothScrollBy(-activity.tabScroll.getRight(), 0);
		activity.tabLeftArrow.setVisibility(View.INVISIBLE);
		activity.tabRightArrow.setVisibility(View.VISIBLE);
	}
}
