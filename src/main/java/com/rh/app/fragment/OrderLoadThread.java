/*
 * Fetches the open orders from the server off the UI thread, using the logged-in user's name and
 * password. On success it sends message 0; a null reply, a nonzero code or any exception sends
 * message 3.
 */
package com.rh.app.fragment;

import com.rh.app.activity.MainActivity;
import com.rh.app.model.MyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class OrderLoadThread extends Thread
{

    final OrderFragment fragment;

    OrderLoadThread(OrderFragment orderfragment)
    {
        fragment = orderfragment;
    }

    @Override
    public void run()
    {
        Map params = new HashMap();
        params.put("orderId", null);
        params.put("offset", null);
        params.put("numberOfRows", null);

        MyRequest request = new MyRequest("customerReadOrder", params, MainActivity.loginRequest.getUserName());
        String json = MainActivity.instance.connectionManager.sendRequest(request, MainActivity.loginRequest.getPassword());
        try
        {
            if(json != null && new JSONObject(json).getInt("code") == 0)
            {
                // orders is replaced on this background thread before message 0 asks the UI thread
                // to rebuild the list from it.
                fragment.orders = OrderFragment.readOrders(fragment, json);
                fragment.handler.sendEmptyMessage(0);
            } else
            {
                fragment.handler.sendEmptyMessage(3);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(3);
        }
    }
}
