/*
 * Backs a list view with a plain List and one row layout, and leaves subclasses two steps:
 * makeHolder finds a row's views once, and bindRow writes one item into them. getView inflates a
 * row only when no recycled row is given, tags the new row with its holder, then binds. Item ids
 * are simply positions.
 */
package com.rh.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

// 新增列表（订单、新闻、通知、账户信息）共用的行适配：一个行布局，一个 view holder
abstract class ListRowAdapter<H> extends BaseAdapter {
	protected Context context;
	private List items;
	private int layout;

	ListRowAdapter(Context context, List items, int layout) {
		this.context = context;
		this.items = items;
		this.layout = layout;
	}

	abstract H makeHolder(View row);

	abstract void bindRow(H holder, Object item);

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
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in the tag, so only new rows pay for inflation
		// and view lookups.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent with false applies the parent's layout params without attaching the
			// row, because the list attaches it itself.
			convertView = inflater.inflate(layout, parent, false);
			convertView.setTag(makeHolder(convertView));
		}
		// Binding runs for new and reused rows alike, so a reused row never keeps the previous
		// item's text.
		bindRow((H) convertView.getTag(), items.get(position));
		return convertView;
	}
}
