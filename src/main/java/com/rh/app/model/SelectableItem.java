/*
 * Pairs a text fixed at construction with a selected flag, which is the only part that can change
 * afterwards.
 */
package com.rh.app.model;

public class SelectableItem {

	private String text;

	private boolean selected;

	public SelectableItem(String text, boolean selected) {
		this.text = text;
		this.selected = selected;
	}

	public String getText() {
		return text;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
