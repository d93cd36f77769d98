/*
 * Fetches an older page of bars, passing the first loaded bar's end time, and puts that page in
 * front of the activity's list. It then recalculates indicators, shifts the chart's last bar index
 * by the number added, and redraws from this background thread through postInvalidate.
 */
package com.rh.app.activity;

import com.rh.app.chart.PriceBar;

import java.util.List;

class ProductDetailsLoadThread extends Thread {

    final ProductDetailsActivity activity;

    ProductDetailsLoadThread(ProductDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            List<PriceBar> bars = this.activity.requestHistory(ProductDetailsActivity.symbol,
                    this.activity.periodIndex, this.activity.pageSize,
                    ((PriceBar) this.activity.bars.get(0)).endDate.getTimeInMillis());
            if (bars != null) {
                int added = bars.size();
                // The new page comes first and the old bars follow. For example, 50 fetched plus
                // 100 loaded gives 150 bars, with the old first bar at index 50, so the chart
                // index shifts by 50.
                bars.addAll(this.activity.bars);
                this.activity.bars = bars;
                this.activity.recalcIndicators(false);
                this.activity.chart.shiftLastBarIndex(added);
                this.activity.chart.postInvalidate();
            }
            // The loading flag is cleared even when nothing came back, but not when an exception
            // is thrown.
            ProductDetailsActivity.loading = false;
        } catch (Exception e) {
            // 记录异常堆栈信息
            e.printStackTrace();
            // 获取线上数据出现异常
            this.activity.handler.sendEmptyMessage(3);
        }
    }

}
