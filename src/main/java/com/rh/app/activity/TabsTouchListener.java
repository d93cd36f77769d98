package com.rh.app.activity;

import android.view.MotionEvent;
import android.view.View;

class TabsTouchListener implements View.OnTouchListener {
	final MainActivity activity;

	TabsTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// 根据滚动位置显示或隐藏左右箭头
		if (activity.tabScroll.getScrollX() == 0) {
			activity.tabLeftArrow.setVisibility(View.INVISIBLE);
			activity.tabRightArrow.setVisibility(View.VISIBLE);
		} else if (activity.tabScroll.getScrollX() + activity.tabScroll.getWidth() >= activity.tabContentWidth) {
			activity.tabRightArrow.setVisibility(View.INVISIBLE);
			activity.tabLeftArrow.setVisibility(View.VISIBLE);
		} else {
			activity.tabRightArrow.setVisibility(View.VISIBLE);
			activity.tabLeftArrow.setVisibility(View.VISIBLE);
		}
		return false;
	}
}
