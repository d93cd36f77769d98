package com.rh.app.activity;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener {
	final MainActivity activity;

	BannerTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// 根据滚动位置显示或隐藏左右箭头
		if (activity.bannerScroll.getScrollX() == 0) {
			activity.bannerLeftArrow.setVisibility(View.INVISIBLE);
			activity.bannerRightArrow.setVisibility(View.VISIBLE);
		} else if (activity.bannerScroll.getScrollX() + activity.bannerScroll.getWidth() >= activity.bannerContentWidth) {
			activity.bannerRightArrow.setVisibility(View.INVISIBLE);
			activity.bannerLeftArrow.setVisibility(View.VISIBLE);
		} else {
			activity.bannerRightArrow.setVisibility(View.VISIBLE);
			activity.bannerLeftArrow.setVisibility(View.VISIBLE);
		}
		return false;
	}
}
