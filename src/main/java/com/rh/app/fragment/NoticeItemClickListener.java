package com.rh.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rh.app.activity.NoticeDetailsActivity;

import java.io.Serializable;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
	final NoticeFragment noticieFragment;

	NoticeItemClickListener(NoticeFragment noticeFragment) {
		this.noticieFragment = noticeFragment;
	}

	public void onItemClick(AdapterView paramAdapterView, View paramView,
                            int paramInt, long paramLong) {
		Intent intent = new Intent(this.noticieFragment.getActivity(),
				NoticeDetailsActivity.class);
		Serializable orderModel = (Serializable) this.noticieFragment.noticeList
				.get(paramInt - 1);
		intent.putExtra("Notice", orderModel);
		this.noticieFragment.startActivity(intent);
	}
}
