/*
 * Stand-in for the SlidingMenu library (no registry serves it here): a FrameLayout that holds a menu view behind
 * the content and slides the content aside to show it. Only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private boolean menuShowing;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public FrameLayout getBehindContainer() {
		return behind;
	}

	public FrameLayout getContentContainer() {
		return above;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	/**
	 * This setter and the shadow and fade setters below do nothing in this stub, while the library
	 * draws a shadow beside the content and fades the menu.
	 */
	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/**
	 * The animate flag is ignored here: the content jumps aside at once, where the library scrolls
	 * it smoothly.
	 */
	public void showMenu(boolean animate) {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		int shift = Math.max(getWidth() - behindOffset, 0);
		above.setTranslationX(mode == LEFT ? shift : -shift);
	}

	public void showContent(boolean animate) {
		menuShowing = false;
		above.setTranslationX(0);
		behind.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			// a tap on the strip of content left visible closes the menu
			return menuShowing && onContent(ev.getX());
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !menuShowing && touchModeAbove == TOUCHMODE_FULLSCREEN
				&& ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4) {
			showMenu(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuShowing && ev.getAction() == MotionEvent.ACTION_UP && onContent(ev.getX())) {
			showContent(true);
		}
		return true;
	}

	private boolean onContent(float x) {
		return mode == LEFT ? x >= above.getTranslationX() : x <= getWidth() + above.getTranslationX();
	}
}
