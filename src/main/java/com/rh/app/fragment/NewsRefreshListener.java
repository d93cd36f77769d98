/*
 * Starts a new background news fetch each time the list is pulled to refresh.
 */
package com.rh.app.fragment;

class NewsRefreshListener implements RefreshListener {
	final NewsFragment fragment;

	NewsRefreshListener(NewsFragment newsFragment) {
		this.fragment = newsFragment;
	}

	public void onRefresh() {
		fragment.fetchNews();
	}
}
