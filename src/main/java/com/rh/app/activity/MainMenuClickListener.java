/*
 * Opens the sliding side menu with animation when its button is tapped.
 */
package com.rh.app.activity;

import android.view.View;

class MainMenuClickListener implements android.view.View.OnClickListener {
	final MainActivity activity;

	MainMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View source) {
		activity.getSlidingMenu().showMenu(true);
	}
}
