/*
 * Keeps between one and six chart periods selected. Each checkbox click either reverts the box
 * with a message when a limit would be crossed, or writes the new state into the matching
 * ChartPeriod and adjusts the activity's selectedCount.
 */
package com.rh.app.activity;

import android.view.View;
import android.widget.CheckBox;

class PeriodCheckListener implements View.OnClickListener {
	final ChartSettingAdapter parent;
	private int position;
	private CheckBox checkBox;

	public PeriodCheckListener(final ChartSettingAdapter parent, int position,
			CheckBox checkBox) {
		this.parent = parent;
		this.position = position;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		// The checkbox has already toggled when onClick runs, so checked holds the new state: with
		// 6 selected, ticking a seventh gives true and is undone.
		boolean checked = this.checkBox.isChecked();
		if (checked == true
				&& this.parent.activity.selectedCount == 6) {
			//select items is full
			this.parent.activity.showMessage("最多可开启6个时期");
			this.checkBox.setChecked(false);
		} else if (checked == false && this.parent.activity.selectedCount == 1) {
			//the last selected item cannot be deselected
			this.parent.activity.showMessage("最少也需要一个周期");
			this.checkBox.setChecked(true);
		} else {
			//handler for modify the select status
			((ChartPeriod) (this.parent.activity.items.get(position))).selected = checked;
			if (checked) {
				this.parent.activity.selectedCount++;
			} else {
				this.parent.activity.selectedCount--;
			}
		}
	}
}
