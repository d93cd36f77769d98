/*
 * Turns codes from the deal screen's background work into UI actions on the handler's looper
 * thread. Code 0 shows the message text as a toast, and 1 passes a serialized tick from the bundle
 * to applyTick. Code 2 confirms a placed order, reloads account info and finishes the screen.
 */
package com.rh.app.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rh.app.chart.TickRecord;
import com.rh.app.yuding.android.R;

class ProductDealHandler extends Handler {

    private ProductDealActivity activity;

    public ProductDealHandler(ProductDealActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // 网络连接故障的提示框
                Toast.makeText(
                        this.activity,
                        (String) msg.obj,
                        Toast.LENGTH_LONG).show();
                break;
            case 1:
                // The tick must be stored in the message data under the key Tick; msg.obj is not
                // read for this code.
                TickRecord record = (TickRecord) msg.getData().getSerializable("Tick");
                this.activity.applyTick(record);
                break;
            case 2:
                Toast.makeText(
                        this.activity,
                        R.string.order_success,
                        Toast.LENGTH_LONG).show();
                MainActivity.instance.startInfoLoad();
                this.activity.finish();
                break;
        }
    }
}
