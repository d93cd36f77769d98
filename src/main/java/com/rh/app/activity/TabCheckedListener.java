/*
 * When a bottom tab is chosen, scrolls the tab strip so the chosen button's left edge sits offset
 * pixels from the visible left edge. It then shows the matching page in the tab host and sets the
 * scroll arrows. Both arrows are shown first. The product tab then hides the left arrow and the
 * mail tab hides the right one.
 */
package com.rh.app.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rh.app.yuding.android.R;

class TabCheckedListener implements android.widget.RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;
	final int offset;
	
	TabCheckedListener(MainActivity activity, int offset) {
		this.activity = activity;
		this.offset = offset;
	}
	
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int currX = activity.bottomScroll.getScrollX();
		int dist = offset;
		// currX becomes the button's left edge relative to the viewport. For example, a left edge
		// of 600, a scroll of 200 and an offset of 100 give 400, so the strip scrolls by 300
		// pixels.
		currX = ((RadioButton) activity.findViewById(checkedId)).getLeft() - currX;
		activity.bottomScroll.smoothScrollBy(currX - dist, 0);
		activity.bottomMoreRight.setVisibility(View.VISIBLE);
		activity.bottomMoreLeft.setVisibility(View.VISIBLE);
		// Pages are indexed 0 to 5 in the order of the cases below; an unlisted id changes neither
		// the page nor the arrows set above.
		switch (checkedId) {
		case R.id.tabProduct:
			activity.bottomMoreLeft.setVisibility(View.INVISIBLE);
			activity.bottomMoreRight.setVisibility(View.VISIBLE);
			activity.tabHost.setCurrentTab(0);
			break;
		case R.id.tabOrder:
			activity.tabHost.setCurrentTab(1);
			break;
		case R.id.tabDiscretionary:
			activity.tabHost.setCurrentTab(2);
			break;
		case R.id.tabHistoryOrder:
			activity.tabHost.setCurrentTab(3);
			break;
		case R.id.tabNews:
			activity.tabHost.setCurrentTab(4);
			break;
		case R.id.tabMail:
			activity.bottomMoreRight.setVisibility(View.INVISIBLE);
			activity.bottomMoreLeft.setVisibility(View.VISIBLE);
			activity.tabHost.setCurrentTab(5);
			break;
		}
	}
}
