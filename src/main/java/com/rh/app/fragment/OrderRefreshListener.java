/*
 * Starts a background reload of the orders when the user pulls the list to refresh.
 */
package com.rh.app.fragment;

class OrderRefreshListener
    implements RefreshListener
{

    final OrderFragment fragment;

    OrderRefreshListener(OrderFragment orderfragment)
    {
        fragment = orderfragment;
    }

    @Override
    public void onRefresh()
    {
        fragment.reloadOrders();
    }
}
