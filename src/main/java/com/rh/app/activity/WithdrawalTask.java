/*
 * Submits a withdrawal request and does all of its result handling inside doInBackground by
 * sending codes to the handler. It sends 4 on code 0, 5 with the server message on any other code,
 * and 3 on a null reply or any exception. onPreExecute shows the activity's shared loading dialog,
 * which WithdrawalHandler dismisses when a message arrives, or onCancelled dismisses if the task
 * is cancelled.
 */
package com.rh.app.activity;

import android.os.AsyncTask;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.rh.app.base.AppConfig;
import com.rh.app.util.HttpUtil;
import com.rh.app.util.Signer;

final class WithdrawalTask extends AsyncTask<Void, Void, String> {
	final WithdrawalActivity activity;

	WithdrawalTask(WithdrawalActivity withdrawalActivity) {
		this.activity = withdrawalActivity;
	}

	protected String doInBackground(Void... params) {
		/**
		 * 申请出金
		 */
		double amount = Double.parseDouble(this.activity.amountInput.getText().toString().replaceAll(",", ""));
		String username = MainActivity.loginRequest.getUserName();
		Map param = new HashMap();
		param.put("username", username);
		param.put("amount", amount);
		param.put("md5", Signer.md5(username + amount + "YOUR_SIGN_SALT"));
		try {
			String result = HttpUtil.httpGet(AppConfig.withdrawalApplyPath, param);
			if (result != null) {
				JSONObject resultJSONObject = new JSONObject(result);
				if (resultJSONObject.getInt("code") == 0) {
					this.activity.handler.sendEmptyMessage(4);
				} else {
					String message = resultJSONObject.getString("message");
					Message handlerMessage = new Message();
					handlerMessage.what = 5;
					handlerMessage.obj = message;
					this.activity.handler.sendMessage(handlerMessage);
				}
			} else {
				this.activity.handler.sendEmptyMessage(3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.activity.handler.sendEmptyMessage(3);
		}
		return null;
	}

	protected void onCancelled() {
		if (this.activity.loadingDialog.isShowing()) {
			this.activity.loadingDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		this.activity.loadingDialog.setMessage("正在申请出金");
		this.activity.loadingDialog.show();
	}
}
