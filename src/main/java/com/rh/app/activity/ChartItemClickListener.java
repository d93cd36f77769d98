/*
 * Makes the chart style boxes behave as one choice, keyed by a 1-based index. An unchecked box
 * becomes checked. If it is already checked, the box of the current chartType is cleared and the
 * index becomes the new type.
 */
package com.rh.app.activity;

import android.view.View;

class ChartItemClickListener implements View.OnClickListener {
	final ChartInfoActivity activity;
	private int index;

	public ChartItemClickListener(ChartInfoActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// The index is 1-based, so index 1 maps to styleBoxes[0].
		if (!activity.styleBoxes[index - 1].isChecked()) {
			activity.styleBoxes[index - 1].setChecked(true);
		} else {
			activity.styleBoxes[activity.chartType - 1].setChecked(false);
			activity.chartType = index;
		}
	}
}
