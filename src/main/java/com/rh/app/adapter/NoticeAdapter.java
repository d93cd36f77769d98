/*
 * Shows notices taken from OrderRecord objects in the mail_item layout. The order number fills the
 * title, the creation time is formatted by TextRowAdapter, and the remark becomes the content.
 */
package com.rh.app.adapter;

import android.content.Context;

import com.rh.app.yuding.android.R;
import com.rh.app.model.OrderRecord;

import java.util.List;

// 系统通知
public class NoticeAdapter extends TextRowAdapter {

	public NoticeAdapter(Context context, List items) {
		super(context, items, R.layout.mail_item);
	}

	@Override
	void bindRow(TextRowViewHolder holder, Object item) {
		OrderRecord notice = (OrderRecord) item;
		holder.titleView.setText(notice.getOrderNo());
		holder.timeView.setText(formatTime(notice.getCreateTime()));
		holder.contentView.setText(notice.getRemark());
	}
}
