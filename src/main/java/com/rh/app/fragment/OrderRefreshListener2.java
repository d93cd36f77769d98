package com.rh.app.fragment;

 class OrderRefreshListener2 implements RefreshAndLoadListener{
	 final DiscretionaryFragment pFragment; 
	
	 OrderRefreshListener2(DiscretionaryFragment f)
	 {
	        pFragment = f;
	 }

	@Override
	public void onRefresh() {
		pFragment.loadOrders();
	}
}
