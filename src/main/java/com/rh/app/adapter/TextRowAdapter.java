/*
 * Shared base for the news and notice lists. makeHolder finds the title, time and content views by
 * fixed ids, so every layout given to it must contain them. formatTime turns a millisecond time
 * into year-month-day hours:minutes text for subclasses to bind.
 */
package com.rh.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rh.app.yuding.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// 新闻、通知列表共用的行：标题、时间、内容
abstract class TextRowAdapter extends ListRowAdapter<TextRowViewHolder> {
	/**
	 * Shows the full year, unlike the month-day format of the order rows, and is reused for every
	 * row of this adapter.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	TextRowAdapter(Context context, List items, int layout) {
		super(context, items, layout);
	}

	@Override
	TextRowViewHolder makeHolder(View row) {
		TextRowViewHolder holder = new TextRowViewHolder();
		holder.titleView = (TextView) row.findViewById(R.id.row_title);
		holder.timeView = (TextView) row.findViewById(R.id.row_time);
		holder.contentView = (TextView) row.findViewById(R.id.row_content);
		return holder;
	}

	String formatTime(long time) {
		return dateFormat.format(new Date(time));
	}
}
