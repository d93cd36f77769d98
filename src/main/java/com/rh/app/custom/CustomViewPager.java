package com.rh.app.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	
	private boolean scanScroll;//为真时横向滑动
	
	public CustomViewPager(Context context) {
		  super(context);
	}
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!scanScroll) {
			return  false;	
		}else {
			return  super.onInterceptTouchEvent(event);
			
		}
		
	}
	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scanScroll) {
			return  false;	
		}else {
			return  super.onTouchEvent(event);
		}
		
	}
	
	
	
}
