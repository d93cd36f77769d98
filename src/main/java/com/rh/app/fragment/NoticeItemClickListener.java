/*
 * Opens NoticeDetailsActivity for a tapped notice, passing its OrderRecord as a Serializable extra
 * under the key "Notice".
 */
package com.rh.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rh.app.activity.NoticeDetailsActivity;

import java.io.Serializable;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
	final NoticeFragment fragment;

	NoticeItemClickListener(NoticeFragment noticeFragment) {
		this.fragment = noticeFragment;
	}

	public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
		Intent intent = new Intent(this.fragment.getActivity(),
				NoticeDetailsActivity.class);
		// Row position runs one ahead of the list index, so position 1 opens noticeList entry 0.
		Serializable orderModel = (Serializable) this.fragment.noticeList
				.get(position - 1);
		intent.putExtra("Notice", orderModel);
		this.fragment.startActivity(intent);
	}
}
