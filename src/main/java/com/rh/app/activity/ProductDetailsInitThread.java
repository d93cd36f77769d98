/*
 * Loads the first page of price bars for the current symbol and period, then recalculates
 * indicators. It signals the handler with 2 on success, and with 3 on a null result or any
 * exception.
 */
package com.rh.app.activity;

class ProductDetailsInitThread implements Runnable {

    final ProductDetailsActivity activity;

    ProductDetailsInitThread(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Load the data in the list of bars
        try {
            // The shared static loading flag is set here and is cleared in
            // ProductDetailsLoadThread, not in this class.
            ProductDetailsActivity.loading = true;
            this.activity.bars = this.activity.requestHistory(ProductDetailsActivity.symbol,
                    this.activity.periodIndex, this.activity.visibleCount, 0);
            if (this.activity.bars == null) {
                // 获取线上数据出现异常
                this.activity.handler.sendEmptyMessage(3);
            } else {
                this.activity.recalcIndicators(false);
                this.activity.handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            // 记录异常堆栈信息
            e.printStackTrace();
            // 获取线上数据出现异常
            this.activity.handler.sendEmptyMessage(3);
        }
    }
}
