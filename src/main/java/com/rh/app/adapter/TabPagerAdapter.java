/*
 * Keeps a TabHost and a ViewPager on the same index: selecting a tab moves the pager, and swiping
 * the pager selects the tab. The constructor registers this object as the pager's adapter and as
 * both listeners, so it must be built before tabs are added. Each addTab appends a TabInfo and a
 * tab together, so list index and tab index stay equal.
 */
package com.rh.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import java.util.ArrayList;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements ViewPager.OnPageChangeListener, OnTabChangeListener {
	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final ArrayList tabs = new ArrayList();

	public TabPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		this.context = activity;
		this.tabHost = tabHost;
		this.viewPager = pager;
		this.tabHost.setOnTabChangedListener(this);
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int pos) {
		TabInfo info = (TabInfo) tabs.get(pos);
		// Builds the fragment by class name with the stored arguments; FragmentPagerAdapter calls
		// this only when it has no fragment yet for the position.
		return Fragment
				.instantiate(context, info.fragmentClass.getName(), info.args);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	public void addTab(TabSpec tabSpec, Class fragmentClass, Bundle args) {
		tabSpec.setContent(new TabFactory(context));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(this, tag, fragmentClass, args);

		tabs.add(info);
		tabHost.addTab(tabSpec);
		notifyDataSetChanged();
	}

	@Override
	public void onPageSelected(int position) {
		TabWidget widget = tabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		// Blocks focus for the tab widget's children while the tab switches, then restores the
		// earlier setting.
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onTabChanged(String tag) {
		int position = tabHost.getCurrentTab();
		viewPager.setCurrentItem(position);
	}

}
