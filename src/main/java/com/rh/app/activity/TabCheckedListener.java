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
		int currX = activity.tabScroll.getScrollX();
		int dist = offset;
		currX = ((RadioButton) activity.findViewById(checkedId)).getLeft() - currX;
		activity.tabScroll.smoothScrollBy(currX - dist, 0);
		activity.tabRightArrow.setVisibility(View.VISIBLE);
		activity.tabLeftArrow.setVisibility(View.VISIBLE);
		switch (checkedId) {
		case R.id.tabProduct:
			activity.tabLeftArrow.setVisibility(View.INVISIBLE);
			activity.tabRightArrow.setVisibility(View.VISIBLE);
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
			activity.tabRightArrow.setVisibility(View.INVISIBLE);
			activity.tabLeftArrow.setVisibility(View.VISIBLE);
			activity.tabHost.setCurrentTab(5);
			break;
		}
	}
}
