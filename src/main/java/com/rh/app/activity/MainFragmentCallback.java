/*
 * Implements the menu action interface with no members of its own and ignores the activity
 * argument.
 */
package com.rh.app.activity;

import com.rh.app.fragment.MenuActionListener;

class MainFragmentCallback implements MenuActionListener {

	MainFragmentCallback(MainActivity activity) {
		
	}
}
