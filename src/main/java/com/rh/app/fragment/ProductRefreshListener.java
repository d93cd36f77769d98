package com.rh.app.fragment;

 class ProductRefreshListener implements RefreshAndLoadListener{
   	 final ProductListFragment pFragment;   
     ProductRefreshListener(ProductListFragment f)
     {
     	      pFragment = f;
     }
		@Override
		public void onRefresh() {
			pFragment.refreshProducts();
		}
	}
