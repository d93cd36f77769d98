/*
 * Item click handler for ProductDealActivity's limit-type dialog. It shows the clicked row's text
 * in limitTypeText, moves the selected mark from the previous row to the clicked row, maps the
 * label to limitSide, has the activity recompute lots and then prices, and cancels the dialog.
 */
package com.rh.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rh.app.model.SelectableItem;
import com.rh.app.yuding.android.R;

import java.util.List;

class ProductDealLimitTypeItemClickListener implements AdapterView.OnItemClickListener {

    final ProductDealActivity activity;
    final List<SelectableItem> items;

    ProductDealLimitTypeItemClickListener(ProductDealActivity activity, List<SelectableItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = (TextView) view.findViewById(R.id.text);
        String str = tv.getText().toString();
        this.activity.limitTypeText.setText(str);
        // selectedLimitIndex must already be a valid index into items, because the old row is
        // deselected before the index is replaced.
        this.items.get(this.activity.selectedLimitIndex).setSelected(false);
        this.activity.selectedLimitIndex = position;
        // The three listed labels map to 0, 1 and 2. Any other label, including unexpected text,
        // falls through to 3.
        if (str.equals("高位挂多"))
            this.activity.limitSide = 0;
        else if (str.equals("低位挂多"))
            this.activity.limitSide = 1;
        else if (str.equals("低位挂空"))
            this.activity.limitSide = 2;
        else
            this.activity.limitSide = 3;
        // limitSide is set before these two calls, so both see the new choice.
        this.activity.updateLots();
        this.activity.refreshPrices();
        this.items.get(position).setSelected(true);
        this.activity.limitDialog.cancel();
    }

}
