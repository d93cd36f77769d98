/*
 * Submits a deposit request on a background thread. It parses the amount field and posts the user
 * name, the amount and an MD5 signature. Code 0 shows a success toast and finishes the deposit
 * screen. A nonzero code shows the server message and keeps the screen open, while a null reply or
 * bad JSON shows a busy-network toast. The amount is read through activity, while the dialog and
 * toasts use activity2.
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

final class DepositTask extends AsyncTask<Void, Void, String> {
	final DepositActivity activity;
	private DepositActivity activity2;
	private ProgressDialog progressDialog;

	public DepositTask(DepositActivity activity, DepositActivity activity2) {
		this.activity = activity;
		this.activity2 = activity2;
	}

	@Override
	protected String doInBackground(Void... params) {
		/**
		 * 入金申请
		 */
		double amount = Double.parseDouble(this.activity.amountInput.getText()
				.toString().trim().replaceAll(",", ""));
		String username = MainActivity.loginRequest.getUserName();
		Map param = new HashMap();
		param.put("username", username);
		param.put("amount", amount);
		// The amount enters the signature as Double's text form: user "u" with 500 signs "u500.0"
		// plus the suffix.
		param.put("md5", Signer.md5(username + amount + "YOUR_SIGN_SALT"));
		String result = null;
		try {
			result = HttpUtil.httpPost("http://api.example:50000/saber/fs-dev/index.php/mobileTerminal/deposit", param);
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
				// Only a success closes the screen; after a server refusal the user can edit the
				// amount and submit again.
				if (code == 0) {
					// 入金申请成功
					Toast.makeText(this.activity2, "入金申请成功", Toast.LENGTH_LONG).show();
					this.activity2.finish();
				} else {
					String message = jsonObj.getString("message");
					Toast.makeText(this.activity2, message, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				// http error
				Toast.makeText(this.activity2, "网络繁忙,请稍后重试!", Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this.activity2, "网络繁忙,请稍后重试!", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(this.activity2);
		progressDialog.setCancelable(true);
		// Outside touches do not cancel the dialog, and DepositKeyListener consumes the back key,
		// so the dialog stays up until onPostExecute dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在入金...");
		progressDialog.setOnCancelListener(new DepositCancelListener(this));
		progressDialog.setOnKeyListener(new DepositKeyListener(this));
		progressDialog.show();
	}

}
