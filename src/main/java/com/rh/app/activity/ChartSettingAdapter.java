/*
 * List adapter that shows the settings activity's shared period list as rows with a label and a
 * check box, reading each row's name and selected flag from the activity's items list. Row views
 * are recycled through a holder kept in the view tag, and each bind attaches a new
 * PeriodCheckListener for that row's position.
 */
package com.rh.app.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rh.app.yuding.android.R;

class ChartSettingAdapter extends BaseAdapter {

    final ChartSettingActvity activity;
    private Context context;

    public ChartSettingAdapter(ChartSettingActvity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count and items come straight from the activity's list each time; nothing is copied
        // here.
        return this.activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ItemHolder(this);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.chart_setting_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.textView.setText(((ChartPeriod) this.activity.items.get(position)).periodName);
        holder.checkBox.setChecked(((ChartPeriod) this.activity.items.get(position)).selected);
        // A new listener is set on every bind because a recycled check box would otherwise keep
        // the listener for its old position.
        holder.checkBox.setOnClickListener(new PeriodCheckListener(this, position, holder.checkBox));
        return convertView;
    }

}
