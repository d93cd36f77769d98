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
                    this.activity.bars.get(0).endDate.getTimeInMillis());
            if (bars != null) {
                bars.addAll(this.activity.bars);
                this.activity.bars = bars;
                this.activity.updateChartData(false);
                this.activity.chart.setUpLastBarIndex(this.activity.pageSize - 1);
                this.activity.chart.postInvalidate();
            }
            ProductDetailsActivity.loading = false;
        } catch (Exception e) {
            // 记录异常堆栈信息
            e.printStackTrace();
            // 获取线上数据出现异常
            this.activity.handler.sendEmptyMessage(3);
        }
    }

}
