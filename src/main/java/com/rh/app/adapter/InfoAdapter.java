package com.rh.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rh.app.yuding.android.R;
import com.rh.app.model.InfoItem;

import java.util.List;

public class InfoAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public InfoAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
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
		InfoViewHolder holder;

		if (convertView == null) {
			holder = new InfoViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.info_item, parent,
					false);
			holder.nameView = (TextView) convertView.findViewById(R.id.info_name);
			holder.valueView = (TextView) convertView.findViewById(R.id.info_value);
			convertView.setTag(holder);
		} else {
			holder = (InfoViewHolder) convertView.getTag();
		}

		InfoItem item = (InfoItem) items.get(position);
		holder.nameView.setText(item.getName());
		holder.valueView.setText(item.getValue());
		return convertView;
	}

}
