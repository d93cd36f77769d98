package com.rh.app.fragment;

class OrderRefreshListener
    implements RefreshAndLoadListener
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
