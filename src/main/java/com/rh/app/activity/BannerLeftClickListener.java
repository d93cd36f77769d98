package com.rh.app.activity;

import android.view.View;

class BannerLeftClickListener implements android.view.View.OnClickListener {
	final MainActivity activity;

	BannerLeftClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View source) {
		activity.bannerScroll.smoothScrollBy(-activity.bannerScroll.getRight(), 0);
		activity.bannerLeftArrow.setVisibility(View.INVISIBLE);
		activity.bannerRightArrow.setVisibility(View.VISIBLE);
	}
}
