/*
 * Loads the deposit limits and the account's real name for the deposit screen on a background
 * thread, posting the user name with an MD5 signature. On code 0 it stores depositAmountMin and
 * depositAmountActive in the activity, fills the user name, account name and two note views, and
 * prefills the amount with the minimum. Every failure path shows a toast and finishes the screen.
 * Cancelling the progress dialog also finishes it, so the form stays open only after this call
 * succeeds.
 */
package com.rh.app.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.rh.app.util.HttpUtil;
import com.rh.app.util.Signer;

final class PreDepositTask extends AsyncTask<Void, Void, String> {
	final DepositActivity activity;
	private ProgressDialog progressDialog;
	DepositActivity activity2;

	public PreDepositTask(DepositActivity activity, DepositActivity activity2) {
		this.activity = activity;
		this.activity2 = activity2;
	}

	@Override
	protected String doInBackground(Void... params) {
		/**
		 * 获取入金基础信息
		 */
		Map param = new HashMap();
		param.put("username", MainActivity.loginRequest.getUserName());
		// The signature is the MD5 of the user name plus a fixed suffix, the same form that
		// BankListTask uses.
		param.put("md5", Signer.md5(MainActivity.loginRequest.getUserName() + "YOUR_SIGN_SALT"));
		String result = null;
		try {
			// Exceptions are printed and leave result null, which onPostExecute reports as a busy
			// network before closing the screen.
			result = HttpUtil
					.httpPost("http://api.example:50000/saber/fs-dev/index.php/mobileTerminal/preDeposit", param);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		try {
			if (result != null) {
				JSONObject jsonObj = new JSONObject(result);
				int code = jsonObj.getInt("code");
				if (code == 0) {
					// 获取入金信息成功
					JSONObject dataObject = jsonObj.getJSONObject("data");
					// Both limits are kept as strings and shown unchanged; no number is parsed
					// until DepositTask reads the amount field.
					this.activity.minAmount = dataObject
							.getString("depositAmountMin");
					this.activity.pendingAmount = dataObject
							.getString("depositAmountActive");
					this.activity.userNameView.setText("用户名:"
							+ MainActivity.loginRequest.getUserName());
					// 真实姓名
					this.activity.realNameView
							.setText("账户名:" + dataObject.getString("realName"));
					this.activity.minView.setText("注1:激活账户后每次入金金额需要≥"
							+ this.activity.pendingAmount + "元");
					this.activity.activeMinView.setText("注2:首次激活账户金额需要≥"
							+ this.activity.minAmount + "元");
					// Prefilling with the minimum means the user can submit at once with the
					// smallest accepted amount.
					this.activity.amountInput.setText(this.activity.minAmount);
				} else {
					String message = jsonObj.getString("message");
					Toast.makeText(this.activity2, message, Toast.LENGTH_LONG)
							.show();
					activity2.finish();
				}
			} else {
				// http error
				Toast.makeText(this.activity2, "网络繁忙,请稍后重试!", Toast.LENGTH_LONG)
						.show();
				activity2.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this.activity2, "网络繁忙,请稍后重试!", Toast.LENGTH_LONG)
					.show();
			activity2.finish();
		}
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(this.activity2);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在获取入金信息...");
		progressDialog
				.setOnCancelListener(new PreDepositCancelListener(this));
		progressDialog.show();
	}
}
