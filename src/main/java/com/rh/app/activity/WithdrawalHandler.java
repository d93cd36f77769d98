/*
 * Turns result codes from WithdrawalLimitThread and WithdrawalTask into UI updates on the
 * handler's thread. It first dismisses the loading dialog if that dialog is showing.
 */
package com.rh.app.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class WithdrawalHandler extends Handler {
	private WithdrawalActivity activity;
	
	public WithdrawalHandler(WithdrawalActivity activity) {
		this.activity = activity;
	}
	public void handleMessage(Message msg) {
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		// Codes: 1 means the limit fetch failed and closes the screen, 2 means the limits loaded,
		// 3 means the apply failed but the screen stays, 4 means the apply succeeded and closes,
		// and 5 shows the server message held in obj.
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "网络繁忙,请稍后重试!",	Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		case 2:
			//show the amount range
			activity.minText.setText("注1:每次出金金额需≥" + activity.minAmount + "元");
			activity.maxText.setText("注2:每次出金金额需≤" + activity.maxAmount + "元");
			activity.amountInput.setText(activity.minAmount);
			break;
		case 3:
			Toast.makeText(activity, "网络繁忙,请稍后重试!",Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(activity, "申请出金成功",Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		case 5:
			Toast.makeText(activity, msg.obj.toString(),Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
