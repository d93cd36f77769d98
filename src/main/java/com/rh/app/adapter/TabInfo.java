/*
 * Records the fragment class and arguments that one pager page is built from.
 */
package com.rh.app.adapter;

import android.os.Bundle;

 class TabInfo {
	final TabPagerAdapter owner;
	final Class fragmentClass;
	final Bundle args;

	TabInfo(TabPagerAdapter owner, String tag, Class fragmentClass, Bundle arg) {
		this.owner = owner;
		this.fragmentClass = fragmentClass;
		this.args = arg;
	}

}
