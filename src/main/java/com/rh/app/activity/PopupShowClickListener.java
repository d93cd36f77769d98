package com.rh.app.activity;

import android.view.View;

class PopupShowClickListener implements View.OnClickListener {
	final MainActivity activity;

	PopupShowClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View source) {
		activity.exitDialog.show();
	}
}
