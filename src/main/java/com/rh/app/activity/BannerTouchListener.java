/*
 * Resets the top banner's arrows on every touch, using the current scroll offset. At offset zero
 * only the right arrow shows. When the visible end reaches infoTotalWidth only the left arrow
 * shows. Anywhere between, both show. Returning false leaves the touch to the scroll view.
 */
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
		if (activity.topScroll.getScrollX() == 0) {
			activity.topMoreLeft.setVisibility(View.INVISIBLE);
			activity.topMoreRight.setVisibility(View.VISIBLE);
		} else if (activity.topScroll.getScrollX() + activity.topScroll.getWidth() >= activity.infoTotalWidth) {
			activity.topMoreRight.setVisibility(View.INVISIBLE);
			activity.topMoreLeft.setVisibility(View.VISIBLE);
		} else {
			activity.topMoreRight.setVisibility(View.VISIBLE);
			activity.topMoreLeft.setVisibility(View.VISIBLE);
		}
		return false;
	}
}
