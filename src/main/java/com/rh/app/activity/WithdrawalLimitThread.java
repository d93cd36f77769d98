/*
 * Fetches the withdrawal amount range on its own thread and reports back only by sending codes to
 * the activity's handler, which does the UI work. On code 0 it writes min and max into the
 * activity before sending 2, so the handler finds them already set. A nonzero code sends 5 with
 * the server message. A null reply or any exception sends 1, and the handler then closes the
 * screen.
 */
package com.rh.app.activity;

import android.os.Message;

import org.json.JSONObject;

import com.rh.app.base.AppConfig;
import com.rh.app.util.HttpUtil;

class WithdrawalLimitThread extends Thread {
    final WithdrawalActivity activity;

    WithdrawalLimitThread(WithdrawalActivity withdrawalActivity) {
        this.activity = withdrawalActivity;
    }

    public void run() {

        try {
            /**
             * 查询出金金额范围
             */
            String result = HttpUtil.httpGet(AppConfig.withdrawalRangePath, null);
            if (result != null) {
                JSONObject resultJSONObject = new JSONObject(result);
                if (resultJSONObject.getInt("code") == 0) {
                    JSONObject dataObject = resultJSONObject.getJSONObject("data");
                    // The limits stay strings, and the handler shows them as-is and copies the
                    // minimum into amountInput.
                    this.activity.minAmount = dataObject.getString("withdrawalsAmountMin");
                    this.activity.maxAmount = dataObject.getString("withdrawalsAmountMax");
                    this.activity.handler.sendEmptyMessage(2);
                } else {
                    String message = resultJSONObject.getString("message");
                    Message handlerMessage = new Message();
                    handlerMessage.what = 5;
                    handlerMessage.obj = message;
                    this.activity.handler.sendMessage(handlerMessage);
                }
            } else {
                this.activity.handler.sendEmptyMessage(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A parse failure or missing key is reported with the same code 1 as a network
            // failure.
            this.activity.handler.sendEmptyMessage(1);
        }
    }
}
