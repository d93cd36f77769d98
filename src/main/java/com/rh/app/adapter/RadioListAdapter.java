/*
 * Shows a list of SelectableItem objects as rows of a label and a radio button, caching the two
 * views in a RadioViewHolder stored in each row's tag. Each bind copies the item's text and
 * selected flag into the row; the adapter itself never changes which item is selected.
 */
package com.rh.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rh.app.yuding.android.R;
import com.rh.app.model.SelectableItem;

import java.util.List;

public class RadioListAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public RadioListAdapter(Context context, List items) {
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
		RadioViewHolder holder;

		// A new row is inflated and its views looked up once; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new RadioViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.diaolog_list_item, parent,
					false);
			holder.radio = (RadioButton) convertView.findViewById(R.id.isSelected);
			holder.label = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (RadioViewHolder) convertView.getTag();
		}

		SelectableItem item=(SelectableItem)items.get(position);
		holder.label.setText(item.getText());
		holder.radio.setChecked(item.isSelected());

		return convertView;
	}

}
