/*
 * Scrolls the top banner strip back by its right-edge coordinate and shows only the right arrow,
 * because the strip is then at its start.
 */
package com.rh.app.activity;

import android.view.View;

class BannerLeftClickListener implements android.view.View.OnClickListener {
	final MainActivity activity;

	BannerLeftClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View source) {
		activity.topScroll.smoothScrollBy(-activity.topScroll.getRight(), 0);
		activity.topMoreLeft.setVisibility(View.INVISIBLE);
		activity.topMoreRight.setVisibility(View.VISIBLE);
	}
}
