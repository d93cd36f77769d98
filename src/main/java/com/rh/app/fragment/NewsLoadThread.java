/*
 * Fetches today's news on a background thread for a pull-to-refresh. It reports to NewsFragment's
 * handler with message 0 and the parsed list on success, or with empty message 1 otherwise.
 */
package com.rh.app.fragment;

import com.rh.app.activity.MainActivity;
import com.rh.app.model.MyRequest;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class NewsLoadThread extends Thread {
	final NewsFragment fragment;

	NewsLoadThread(NewsFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		String newsData;

		// dateStart is local midnight of the current day and dateEnd is the current time, so the
		// request covers today up to now.
		Calendar dateStart = Calendar.getInstance();
		dateStart.set(Calendar.HOUR_OF_DAY, 0);
		dateStart.set(Calendar.MINUTE, 0);
		dateStart.set(Calendar.SECOND, 0);
		dateStart.set(Calendar.MILLISECOND, 0);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("offset", null);// 偏移量
		params.put("numberOfRows", null);// 返回行数
		params.put("newsId", null);
		params.put("category", null);
		params.put("title", null);
		params.put("dateStart", dateStart.getTimeInMillis());// 开始日期
		params.put("dateEnd", System.currentTimeMillis());// 结束日期

		String requestMethod = "customerReadNews";
		MyRequest request = new MyRequest(requestMethod, params,
				MainActivity.loginRequest.getUserName());
		// A blocking call with the logged-in user's name and password. A null reply, a non-zero
		// code and a parse exception each send message 1, so the refresh spinner still stops.
		newsData = MainActivity.instance.connectionManager.sendRequest(request, MainActivity.loginRequest.getPassword());

		try {
			if (newsData != null) {
				JSONObject json = new JSONObject(newsData);
				int code = json.getInt("code");
				if (code != 0) {
					fragment.handler.sendEmptyMessage(1);
				} else {
					fragment.handler.obtainMessage(0, fragment.parseNews(newsData)).sendToTarget();
				}
			} else {
				fragment.handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fragment.handler.sendEmptyMessage(1);
		}
	}
}
