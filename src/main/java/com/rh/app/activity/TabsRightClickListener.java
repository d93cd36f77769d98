/*
 * Scrolls the bottom tab strip forward by its right-edge coordinate and shows only the left arrow,
 * because the strip is then at its end.
 */
package com.rh.app.activity;

import android.view.View;

class TabsRightClickListener implements android.view.View.OnClickListener {
	final MainActivity activity;

	TabsRightClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View source) {
		activity.bottomScroll.smoothScrollBy(activity.bottomScroll.getRight(), 0);
		activity.bottomMoreRight.setVisibility(View.INVISIBLE);
		activity.bottomMoreLeft.setVisibility(View.VISIBLE);
	}
}
