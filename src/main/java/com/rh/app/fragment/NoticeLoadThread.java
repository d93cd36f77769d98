/*
 * Fetches the user's received notices on a background thread when the list is pulled. It reports
 * to NoticeFragment's handler with message 0 and the parsed list, or with empty message 1.
 */
package com.rh.app.fragment;

import com.rh.app.activity.MainActivity;
import com.rh.app.model.MyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class NoticeLoadThread extends Thread {
	final NoticeFragment fragment;

	NoticeLoadThread(NoticeFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		// The id and paging keys are all sent with null values, and unlike the news request no
		// date range is given.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("noticeId", null);
		params.put("offset", null);// 分页偏移量
		params.put("numberOfRows", null);
		String requestMethod = "customerReadNoticeRecived";
		MyRequest request = new MyRequest(requestMethod, params,
				MainActivity.loginRequest.getUserName());
		// A blocking call. A null reply, a non-zero code and a parse exception each send message
		// 1, so the spinner still stops.
		String noticeDataStr = MainActivity.instance.connectionManager.sendRequest(
				request, MainActivity.loginRequest.getPassword());
		JSONObject json;
		try {
			if (noticeDataStr != null) {
				json = new JSONObject(noticeDataStr);
				int code = json.getInt("code");
				if (code != 0) {
					this.fragment.handler.sendEmptyMessage(1);
				} else {
					// Only message 0 carries a list; NoticeHandler puts it in place of the old
					// one.
					this.fragment.handler.obtainMessage(0, fragment.parseNotices(noticeDataStr)).sendToTarget();
				}
			} else {
				this.fragment.handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.fragment.handler.sendEmptyMessage(1);
		}
	}
}
