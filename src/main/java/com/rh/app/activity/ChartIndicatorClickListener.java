/*
 * Click handler that switches the product details chart to the indicator number fixed when this
 * listener was built.
 */
package com.rh.app.activity;

import android.view.View;

class ChartIndicatorClickListener implements View.OnClickListener {

    final ProductDetailsActivity activity;

    private int index;

    public ChartIndicatorClickListener(ProductDetailsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.activity.chart.setIndicator(index);
    }

}
