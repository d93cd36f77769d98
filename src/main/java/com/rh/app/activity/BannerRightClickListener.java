package com.rh.app.activity;

import android.view.View;

class BannerRightClickListener implements android.view.View.OnClickListener {
	final MainActivity activity;

	BannerRightClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View source) {
		activity.bannerScroll.smoothScrollBy(activity.bannerScroll.getRight(), 0);
		activity.bannerRightArrow.setVisibility(View.INVISIBLE);
		activity.bannerLeftArrow.setVisibility(View.VISIBLE);
	}
}
