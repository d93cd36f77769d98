/*
 * Shows InfoItem name and value pairs in the info_item layout. ListRowAdapter inflates each row
 * once and stores the holder built by makeHolder. bindRow then fills that holder every time the
 * row is shown.
 */
package com.rh.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rh.app.yuding.android.R;
import com.rh.app.model.InfoItem;

import java.util.List;

public class InfoAdapter extends ListRowAdapter<InfoViewHolder> {

	public InfoAdapter(Context context, List items) {
		super(context, items, R.layout.info_item);
	}

	@Override
	InfoViewHolder makeHolder(View row) {
		InfoViewHolder holder = new InfoViewHolder();
		holder.nameView = (TextView) row.findViewById(R.id.info_name);
		holder.valueView = (TextView) row.findViewById(R.id.info_value);
		return holder;
	}

	@Override
	void bindRow(InfoViewHolder holder, Object item) {
		// Every item must be an InfoItem. Any other type fails on this cast when its row is drawn.
		InfoItem info = (InfoItem) item;
		holder.nameView.setText(info.getName());
		holder.valueView.setText(info.getValue());
	}
}
