/*
 * Shows NewsItem entries as title, time and content rows in the news_item layout. The timestamp is
 * formatted by TextRowAdapter as year-month-day hours:minutes in the device locale.
 */
package com.rh.app.adapter;

import android.content.Context;

import com.rh.app.yuding.android.R;
import com.rh.app.model.NewsItem;

import java.util.List;

// 市场新闻
public class NewsAdapter extends TextRowAdapter {

	public NewsAdapter(Context context, List items) {
		super(context, items, R.layout.news_item);
	}

	@Override
	void bindRow(TextRowViewHolder holder, Object item) {
		NewsItem news = (NewsItem) item;
		holder.titleView.setText(news.getTitle());
		holder.timeView.setText(formatTime(news.getTimestamp()));
		holder.contentView.setText(news.getContent());
	}
}
