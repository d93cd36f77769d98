/*
 * A ViewPager whose swiping can be switched off: while canScroll is false, both touch interception
 * and touch handling return false, so drags pass to other views. setCanScroll turns the normal
 * ViewPager behaviour back on.
 */
package com.rh.app.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	
	/**
	 * Starts as false, so a new pager does not swipe until setCanScroll(true) is called.
	 */
	private boolean canScroll;//为真时横向滑动
	
	public CustomViewPager(Context context) {
		  super(context);
	}
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!canScroll) {
			return  false;	
		}else {
			return  super.onInterceptTouchEvent(event);
			
		}
		
	}
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canScroll) {
			return  false;	
		}else {
			return  super.onTouchEvent(event);
		}
		
	}
	
	
	
}
