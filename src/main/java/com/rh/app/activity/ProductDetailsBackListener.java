/*
 * Back button handler that finishes the product details screen and plays the left-enter and
 * right-leave animations for that close.
 */
package com.rh.app.activity;

import android.view.View;

import com.rh.app.yuding.android.R;

class ProductDetailsBackListener implements View.OnClickListener {

    final ProductDetailsActivity activity;

    ProductDetailsBackListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
    }
}
