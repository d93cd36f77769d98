/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (no registry serves it here): a support
 * FragmentActivity whose content sits inside a SlidingMenu. Only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu.getContentContainer(), false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.getContentContainer().removeAllViews();
		slidingMenu.getContentContainer().addView(view);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.getBehindContainer().removeAllViews();
		getLayoutInflater().inflate(layoutResID, slidingMenu.getBehindContainer(), true);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
