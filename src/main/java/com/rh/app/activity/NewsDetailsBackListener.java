/*
 * Closes the news detail screen and swaps the default exit animation for the left_enter and
 * right_leave pair. overridePendingTransition takes effect because it runs right after finish.
 */
package com.rh.app.activity;

import android.view.View;

import com.rh.app.yuding.android.R;

class NewsDetailsBackListener implements View.OnClickListener {
	final NewsDetailsActivity activity;

	NewsDetailsBackListener(NewsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
	}
}
