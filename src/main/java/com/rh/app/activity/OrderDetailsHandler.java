/*
 * Turns message codes from the order details screen's background work into UI actions on the
 * handler's looper thread. Code 0 shows the message text as a toast, 1 refreshes the price from a
 * serialized tick, 2 reloads account info and closes the screen after a position is closed, and 3
 * closes it after the stops are changed.
 */
package com.rh.app.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rh.app.chart.TickRecord;

class OrderDetailsHandler extends Handler {

    private OrderDetailsActivity activity;

    public OrderDetailsHandler(OrderDetailsActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                Toast.makeText(this.activity, (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
            case 1:
                TickRecord tick = (TickRecord) msg.getData().getSerializable("Tick");
                this.activity.refreshPrice(tick);
                break;
            case 2:
                MainActivity.instance.startInfoLoad();
                Toast.makeText(this.activity, "订单平仓成功", Toast.LENGTH_LONG).show();
                this.activity.finish();
                break;
            case 3:
                Toast.makeText(this.activity, "订单修改止盈止损成功", Toast.LENGTH_LONG).show();
                this.activity.finish();
                break;
        }

    }
}
