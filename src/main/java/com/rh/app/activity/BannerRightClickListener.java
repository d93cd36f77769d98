/*
 * Scrolls the top banner strip forward by its right-edge coordinate and shows only the left arrow,
 * because the strip is then at its end.
 */
package com.rh.app.activity;

import android.view.View;

class BannerRightClickListener implements android.view.View.OnClickListener {
	final MainActivity activity;

	BannerRightClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View source) {
		activity.topScroll.smoothScrollBy(activity.topScroll.getRight(), 0);
		activity.topMoreRight.setVisibility(View.INVISIBLE);
		activity.topMoreLeft.setVisibility(View.VISIBLE);
	}
}
