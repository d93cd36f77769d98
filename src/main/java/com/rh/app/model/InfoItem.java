/*
 * Holds one name and value pair for the info list. The name is fixed at construction, while the
 * value can be replaced through setValue.
 */
package com.rh.app.model;

public class InfoItem {

	private String name;

	private String value;

	public InfoItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
