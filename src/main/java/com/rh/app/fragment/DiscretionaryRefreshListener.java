/*
 * Forwards every onRefresh call to DiscretionaryFragment.loadOrders.
 */
package com.rh.app.fragment;

 class DiscretionaryRefreshListener implements RefreshListener{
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
