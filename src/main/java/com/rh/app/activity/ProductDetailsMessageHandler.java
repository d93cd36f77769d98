/*
 * Runs on the Looper of the thread that created it and dispatches on msg.what. Code 1 applies a
 * quote, 2 finishes a history load, 3 reports a failed history load and 4 starts loading; other
 * codes are ignored. The constructor casts its argument, so anything but a ProductDetailsActivity
 * throws ClassCastException.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.rh.app.chart.TickRecord;

class ProductDetailsMessageHandler extends Handler {
    private ProductDetailsActivity activity;

    public ProductDetailsMessageHandler(Activity activity) {
        this.activity = (ProductDetailsActivity) activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // 最新行情数据已到达
            case 1:
                Bundle b = msg.getData();
                TickRecord rec = (TickRecord) b.getSerializable("Tick");

                // Ticks whose symbol differs from the static symbol currently shown are dropped.
                if (rec.getSymbol().equals(ProductDetailsActivity.symbol)) {
                    activity.applyQuote(rec);
                }
                break;

            // 历史行情数据已经下载完毕，展现在View上
            case 2:
                activity.onHistoryLoaded();
                break;

            case 3:
                Toast.makeText(activity, "获取历史行情失败", Toast.LENGTH_LONG).show();
                // Clearing the shared loading flag lets the chart period buttons accept clicks
                // again.
                ProductDetailsActivity.loading = false;
                activity.progressBar.setVisibility(View.GONE);
                break;

            case 4:
                activity.startLoading();
                break;
        }
    }

}
