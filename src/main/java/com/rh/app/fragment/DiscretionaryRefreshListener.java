package com.rh.app.fragment;

 class DiscretionaryRefreshListener implements RefreshAndLoadListener{
	 final DiscretionaryFragment fragment; 
	
	 DiscretionaryRefreshListener(DiscretionaryFragment f)
	 {
	        fragment = f;
	 }

	@Override
	public void onRefresh() {
		fragment.loadOrders();
	}
}
