/*
 * Menu entry pairing a title with an int icon. Both are set only in the constructor.
 */
package com.rh.app.model;

public class LeftMenuItem {

	private String title;

	private int icon;

	public LeftMenuItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
