/*
 * Holds a radio row's button and label so recycled rows skip view lookups.
 */
package com.rh.app.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

 class RadioViewHolder {
	final RadioListAdapter adapter;
	 RadioButton radio;
	 TextView label;


	RadioViewHolder(RadioListAdapter adapter) {
		this.adapter = adapter;
	}

}
