package com.rh.app.fragment;

class NoticeRefreshListener implements RefreshAndLoadListener {
	final NoticeFragment noticefragment;

	NoticeRefreshListener(NoticeFragment noticeFragment) {
		this.noticefragment = noticeFragment;
	}

	public void onRefresh() {
		this.noticefragment.fetchNotices();
	}
}
