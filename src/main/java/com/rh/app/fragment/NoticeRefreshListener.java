/*
 * Starts a new background notice fetch each time the notice list is pulled to refresh.
 */
package com.rh.app.fragment;

class NoticeRefreshListener implements RefreshListener {
	final NoticeFragment fragment;

	NoticeRefreshListener(NoticeFragment noticeFragment) {
		this.fragment = noticeFragment;
	}

	public void onRefresh() {
		this.fragment.fetchNotices();
	}
}
