/*
 * Shows the user's received notices in a pull-to-refresh list. The first batch is parsed from a
 * JSON string in the hosting activity's intent, read under the key held in the notice_data string
 * resource. Pulling the list starts NoticeLoadThread, whose result reaches NoticeHandler and
 * replaces noticeList.
 */
package com.rh.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rh.app.activity.MainActivity;
import com.rh.app.adapter.NoticeAdapter;
import com.rh.app.model.OrderRecord;
import com.rh.app.yuding.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFragment extends Fragment {

	MyListView listView;
	List noticeList;
	private NoticeAdapter adapter;
	private View rootView;
	/**
	 * Set in onCreate and cleared in onDestroy, so callers must check it for null.
	 */
	public static NoticeFragment instance;

	NoticeHandler handler = new NoticeHandler(this);	
	/**
	 * 创建时,根据intent加载通知
	 */
	private void loadNoticesFromIntent() {
		Intent it = getActivity().getIntent();
		Bundle bundle = it.getExtras();
		String noticeDataStr = bundle
				.getString(getString(R.string.notice_data));
		try {			
			// Without the extra, or with a non-zero code, noticeList stays null and no adapter is
			// set; only a failure toast appears.
			if (noticeDataStr != null) {
				JSONObject jResult = new JSONObject(noticeDataStr);
				int code = jResult.getInt("code");
				if (code != 0) {
					Toast.makeText(getActivity(), "获取通知失败", Toast.LENGTH_LONG).show();
				} else {
					noticeList = parseNotices(noticeDataStr);
					showNotices();
				}
			} else {
				Toast.makeText(getActivity(), "获取通知失败", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "获取通知失败", Toast.LENGTH_LONG).show();
		}
		// Attached even after a failed load, so pulling the list can retry.
		listView.setOnItemClickListener(new NoticeItemClickListener(this));
		listView.setOnRefreshListener(new NoticeRefreshListener(this));
	
	}
			
	/**
	 * 解析json的通知数据
	 * 
	 * @param notices
	 *            json格式的通知数据
	 * @throws JSONException
	 */
	List parseNotices(String notices)
			throws JSONException {
		List noticeList = new ArrayList();		
		JSONObject jResult = new JSONObject(notices);
		JSONArray rows = jResult.getJSONArray("rows");
		// Each row fills one OrderRecord: content becomes the product name, title the order
		// number, dateStart the creation time, sign the remark, No the pay type and headsup the
		// status. Rows are neither de-duplicated nor sorted, so they keep the server's order.
		for (int i = 0; i < rows.length(); i++) {
			JSONObject obj = rows.getJSONObject(i);
			OrderRecord order = new OrderRecord();
			order.setProductName(obj.getString("content"));
			order.setOrderNo(obj.getString("title"));
			order.setCreateTime(obj.getLong("dateStart"));
			order.setRemark(obj.getString("sign"));
			order.setPayType(obj.getString("No"));
			order.setStatus(obj.getString("headsup"));
			noticeList.add(order);
		}
		return noticeList;
	}
	
	public void fetchNotices() {
		new NoticeLoadThread(this).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated and filled once per fragment instance; later calls reuse the cached view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mail_fragment, null);
			listView = (MyListView) rootView.findViewById(R.id.mail);
			loadNoticesFromIntent();
		}
		// Detached from any earlier container, because a view can have only one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	/**
	 * noticeList must be non-null here. A fresh adapter is built on each call, and the list size
	 * goes into tab 5's title.
	 */
	public void showNotices() {
		adapter = new NoticeAdapter(getActivity(), noticeList);
		listView.setAdapter(adapter);
		MainActivity.instance.setTabTitle(5, "系统通知", noticeList.size());
	
	}
}
