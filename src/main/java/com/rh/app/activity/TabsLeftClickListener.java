/*
 * Scrolls the bottom tab strip back by its right-edge coordinate and shows only the right arrow,
 * because the strip is then at its start.
 */
package com.rh.app.activity;

import android.view.View;

class TabsLeftClickListener implements android.view.View.OnClickListener {
	final MainActivity activity;

	TabsLeftClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View source) {
		activity.bottomScroll.smoothScrollBy(-activity.bottomScroll.getRight(), 0);
		activity.bottomMoreLeft.setVisibility(View.INVISIBLE);
		activity.bottomMoreRight.setVisibility(View.VISIBLE);
	}
}
