package com.rh.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rh.app.yuding.android.R;
import com.rh.app.model.OrderRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private SimpleDateFormat dateFormat = null;

	public NoticeAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	}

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
			convertView = inflater.inflate(R.layout.mail_item, parent,
					false);
			holder.titleView = (TextView) convertView.findViewById(R.id.row_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.row_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.row_content);
			convertView.setTag(holder);
		} else {
			holder = (TextRowViewHolder) convertView.getTag();
		}

		OrderRecord item = (OrderRecord) items.get(position);
		holder.titleView.setText(item.getOrderNo());
		holder.timeView.setText(dateFormat.format(new Date(item.getCreateTime())));
		holder.contentView.setText(item.getRemark());
		return convertView;
	}

}
