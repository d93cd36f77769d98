/*
 * Applies notice refresh results to NoticeFragment on the handler's thread. A message with what 0
 * replaces noticeList with the fetched list and redraws it, and 1 only reports failure. Both stop
 * the refresh spinner, and other codes are ignored.
 */
package com.rh.app.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.List;

class NoticeHandler extends Handler {
		private NoticeFragment fragment;

		public NoticeHandler(NoticeFragment noticeFragment) {
			fragment = noticeFragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// a reply that arrives after the fragment is gone has no screen to show on
			if (fragment.getActivity() == null)
				return;
			switch (msg.what) {
			case 0: {
				fragment.noticeList = (List) msg.obj;
				fragment.listView.onRefreshComplete();
				fragment.showNotices();
				Toast.makeText(fragment.getActivity(),
						"刷新通知列表成功", Toast.LENGTH_LONG).show();
				break;
			}
			case 1: {
				fragment.listView.onRefreshComplete();
				Toast.makeText(fragment.getActivity(),
						"刷新通知列表失败", Toast.LENGTH_LONG).show();
				break;
			}

			default:
				break;

			}
		}

	
}
