/*
 * Before each draw, copies the chart view's current height and width into static fields of
 * ProductDetailsActivity, and returns true so the draw goes ahead.
 */
package com.rh.app.activity;

import android.view.ViewTreeObserver;

class ProductDetailsPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ProductDetailsActivity activity;

    ProductDetailsPreDrawListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        ProductDetailsActivity.chartViewHeight = this.activity.chart.getHeight();
        ProductDetailsActivity.chartViewWidth = this.activity.chart.getWidth();
        return true;
    }

}
