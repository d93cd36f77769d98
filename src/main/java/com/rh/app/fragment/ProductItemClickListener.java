/*
 * Opens ProductDetailsActivity for the tapped product, passing the product and its current
 * PriceBar as extras.
 */
package com.rh.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rh.app.activity.ProductDetailsActivity;
import com.rh.app.chart.PriceBar;
import com.rh.app.model.Product;

  class ProductItemClickListener implements AdapterView.OnItemClickListener{
		final ProductListFragment fragment;
	    ProductItemClickListener(ProductListFragment f)
	    {
	            fragment = f;
	    }
        @Override
        public void onItemClick(AdapterView parent, View view, int pos, long id) {
                Intent intent = new Intent(fragment.getActivity(), ProductDetailsActivity.class);
                // Rows are offset by one in the list view
                Product p = fragment.products.get(pos - 1);                
                intent.putExtra("product", p);
                PriceBar bar = fragment.bars.get(p.getSymbol());  
                // Before any tick arrives there is no bar for the symbol, so a flat one is built
                // with open, high, low and close all at the last price, timed at the product's
                // date.
                if (bar == null) {
                        double price = p.getLastPrice();
                        bar = new PriceBar(p.getDate().getTime(), p.getSymbol(), price, price,
                                        price, price);
                }
                intent.putExtra("bar", bar);  
                fragment.startActivity(intent);
        }
}
