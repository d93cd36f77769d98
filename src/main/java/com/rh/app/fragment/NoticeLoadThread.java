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
		Map<String, Object> reslutMap = new HashMap<String, Object>();
		reslutMap.put("noticeId", null);
		reslutMap.put("offset", null);// 分页偏移量
		reslutMap.put("numberOfRows", null);
		String requestMethod = "customerReadNoticeRecived";
		MyRequest request = new MyRequest(requestMethod, reslutMap,
				MainActivity.loginRequest.getUserName());
		String noticeDataStr = MainActivity.instance.connectionManager.sendRequest(
				request, MainActivity.loginRequest.getPassword());
		JSONObject jResult2;
		try {
			if (noticeDataStr != null) {
				jResult2 = new JSONObject(noticeDataStr);
				int code2 = jResult2.getInt("code");
				if (code2 != 0) {
					this.fragment.handler.sendEmptyMessage(1);
				} else {
					this.fragment.handler.obtainMessage(0, fragment.parseNotices(noticeDataStr)).sendToTarget();
				}
			} else {
				this.fragment.handler.sendEmptyMessage(1);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			this.fragment.handler.sendEmptyMessage(1);
		}
	}
}
