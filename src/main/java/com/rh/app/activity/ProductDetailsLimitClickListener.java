/*
 * Opens ProductDealActivity from the product details screen with DealType 3. It passes the product
 * and the latest bar, which is the last element of the activity's bars list, or lastBar when that
 * list is null or empty.
 */
package com.rh.app.activity;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

class ProductDetailsLimitClickListener implements View.OnClickListener {

    final ProductDetailsActivity activity;

    ProductDetailsLimitClickListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ProductDealActivity.class);
        // The null check comes first, so size() is never called on a missing list. An empty list
        // also falls back to lastBar.
        if (this.activity.bars == null || this.activity.bars.size() == 0)
            intent.putExtra("bar", this.activity.lastBar);
        else
            intent.putExtra("bar",
                    (Serializable) this.activity.bars.get(this.activity.bars.size() - 1));
        intent.putExtra("product", this.activity.product);
        intent.putExtra("DealType", 3);
        this.activity.startActivity(intent);
    }

}
