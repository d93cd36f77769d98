/*
 * Binds a list of LeftMenuItem entries to menu rows that show an icon and a title. Row views are
 * recycled, and a LeftMenuViewHolder stored in each row's tag avoids repeated view lookups.
 */
package com.rh.app.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rh.app.model.LeftMenuItem;
import com.rh.app.yuding.android.R;

import java.util.ArrayList;

public class LeftMenuAdapter extends BaseAdapter {
	
	final LeftMenuFragment fragment;
	private Context context;
	/**
	 * Raw list whose elements must be LeftMenuItem, because getView casts each one.
	 */
	private ArrayList items;

	public LeftMenuAdapter(LeftMenuFragment fragment, Context context, ArrayList items) {
		this.fragment = fragment;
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
		// Row ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LeftMenuViewHolder holder;
		// A new row is inflated and its views are cached in a holder set as the tag; recycled rows
		// read the holder back, so findViewById runs only once per row view.
		if (convertView == null) {
			holder = new LeftMenuViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.left_menulist_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.menuIcon);
			holder.label = (TextView) convertView.findViewById(R.id.menuText);
			convertView.setTag(holder);
		} else {
			holder = (LeftMenuViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(((LeftMenuItem) items.get(position)).getIcon());
		holder.label.setText(((LeftMenuItem) items.get(position)).getTitle());
		return convertView;
	}

}
