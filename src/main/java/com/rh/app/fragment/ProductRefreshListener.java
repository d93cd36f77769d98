package com.rh.app.fragment;

 class ProductRefreshListener implements RefreshAndLoadListener{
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
