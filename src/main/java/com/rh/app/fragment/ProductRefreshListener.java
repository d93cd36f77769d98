/*
 * Forwards the list's pull-to-refresh callback to refreshProducts, which reloads on a background
 * thread.
 */
package com.rh.app.fragment;

 class ProductRefreshListener implements RefreshListener{
   	 final ProductListFragment fragment;   
     ProductRefreshListener(ProductListFragment f)
     {
     	      fragment = f;
     }
		@Override
		public void onRefresh() {
			fragment.refreshProducts();
		}
	}
