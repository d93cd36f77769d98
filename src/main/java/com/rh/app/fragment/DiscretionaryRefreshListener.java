package com.rh.app.fragment;

 class DiscretionaryRefreshListener implements RefreshAndLoadListener{
	 final DiscretionaryFragment pFragment; 
	
	 DiscretionaryRefreshListener(DiscretionaryFragment f)
	 {
	        pFragment = f;
	 }

	@Override
	public void onRefresh() {
		pFragment.loadOrders();
	}
}
