package com.rh.app.fragment;

class NewsRefreshListener implements RefreshAndLoadListener {
	final NewsFragment fragment;

	NewsRefreshListener(NewsFragment newsFragment) {
		this.fragment = newsFragment;
	}

	public void onRefresh() {
		fragment.fetchNews();
	}
}
