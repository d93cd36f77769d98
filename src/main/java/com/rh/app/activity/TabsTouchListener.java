/*
 * Resets the bottom tab strip's arrows on every touch, using the current scroll offset. At offset
 * zero only the right arrow shows. When the visible end reaches tabsTotalWidth only the left arrow
 * shows. Anywhere between, both show. Returning false leaves the touch to the scroll view.
 */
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
		if (activity.bottomScroll.getScrollX() == 0) {
			activity.bottomMoreLeft.setVisibility(View.INVISIBLE);
			activity.bottomMoreRight.setVisibility(View.VISIBLE);
		} else if (activity.bottomScroll.getScrollX() + activity.bottomScroll.getWidth() >= activity.tabsTotalWidth) {
			activity.bottomMoreRight.setVisibility(View.INVISIBLE);
			activity.bottomMoreLeft.setVisibility(View.VISIBLE);
		} else {
			activity.bottomMoreRight.setVisibility(View.VISIBLE);
			activity.bottomMoreLeft.setVisibility(View.VISIBLE);
		}
		return false;
	}
}
