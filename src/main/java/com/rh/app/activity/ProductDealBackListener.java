/*
 * Back button handler that closes the deal screen, replacing the default transition with the
 * left-enter and right-leave animations.
 */
package com.rh.app.activity;

import android.view.View;

import com.rh.app.yuding.android.R;

class ProductDealBackListener implements View.OnClickListener {

    final ProductDealActivity activity;

    ProductDealBackListener(ProductDealActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
    }
}
