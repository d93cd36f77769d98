package com.rh.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rh.app.yuding.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// 新闻、通知列表共用的行：标题、时间、内容
abstract class TextRowAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private int layout;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	TextRowAdapter(Context context, List items, int layout) {
		this.context = context;
		this.items = items;
		this.layout = layout;
	}

	abstract void bindRow(TextRowViewHolder holder, Object item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextRowViewHolder holder;

		if (convertView == null) {
			holder = new TextRowViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layout, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.row_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.row_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.row_content);
			convertView.setTag(holder);
		} else {
			holder = (TextRowViewHolder) convertView.getTag();
		}

		bindRow(holder, items.get(position));
		return convertView;
	}

	String formatTime(long time) {
		return dateFormat.format(new Date(time));
	}
}
