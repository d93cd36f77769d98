/*
 * Holds a period's name and selection flag, bound to a fixed ChartSettingActvity owner.
 */
package com.rh.app.activity;

class ChartPeriod {
	String periodName;
	boolean selected;
	final ChartSettingActvity owner;

	public ChartPeriod(ChartSettingActvity owner) {
		this.owner = owner;
	}
}
