/*
 * Sends the personal alert settings in settingsMap to the server on a background thread. If the
 * server replies with code 0, it copies the settings screen's percents, interval and checkbox
 * states into the shared MainActivity instance and closes the screen. onPreExecute shows a
 * cancellable progress dialog whose cancel listener cancels this task, and onCancelled or
 * onPostExecute later dismisses that dialog. doInBackground stores the reply in the result field
 * and returns null, so onPostExecute reads this.result rather than its parameter.
 */
package com.rh.app.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rh.app.model.MyRequest;

import org.json.JSONObject;

final class AlertSaveTask extends AsyncTask<Void, Void, String> {
	private SettingActivity activity;
	private ProgressDialog progressDialog;
	private String result;
	final SettingActivity settingActivity;

	public AlertSaveTask(SettingActivity settingActivity, SettingActivity activity) {
        this.settingActivity = settingActivity;
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		/*
		 * 提交个人预警设置
		 */
		result = MainActivity.instance.connectionManager.sendRequest(
				new MyRequest("customerUpdateAlert", this.settingActivity.settingsMap,
						MainActivity.loginRequest.getUserName()), MainActivity.loginRequest.getPassword());
		return null;
	}

	protected void onCancelled() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		try {
			// A null reply shows no message: the dialog is dismissed and the settings screen stays
			// open.
			if (this.result != null) {
				JSONObject obj = new JSONObject(this.result);
				int code = obj.getInt("code");
				// Only code 0 counts as success, and only then are the MainActivity alert fields
				// updated, so a failed save leaves the active settings as they were.
				if (code == 0) {
					// 操作成功
					MainActivity.instance.alertCloseOutPercent = settingActivity.closeOutPercent;
					MainActivity.instance.alertTPSLDealPercent = settingActivity.tpslPercent;
					MainActivity.instance.alertQuotationInterval=settingActivity.quotationInterval;
					MainActivity.instance.alertQuotationPercent=settingActivity.quotationPercent;
					MainActivity.instance.alertDiscretionaryDealPercent=settingActivity.discretionaryPercent;
					MainActivity.instance.soundEnabled=settingActivity.musicCheckBox.isChecked();
					MainActivity.instance.alertDiscretionaryDeal=settingActivity.discretionaryCheckBox.isChecked();
					MainActivity.instance.alertCloseOut=settingActivity.closeOutCheckBox.isChecked();
					MainActivity.instance.alertQuotation=settingActivity.quotationCheckBox.isChecked();
					MainActivity.instance.alertTPSLDeal=settingActivity.tpslCheckBox.isChecked();
					MainActivity.instance.soundEnabled=settingActivity.musicCheckBox.isChecked();
					activity.finish();
					Toast.makeText(activity, "个人预警信息保存成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "个人预警信息保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "个人预警信息保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		// The dialog is created here and not in the constructor, so both onCancelled and
		// onPostExecute depend on onPreExecute having run first.
		progressDialog = new ProgressDialog(activity);
		// It can be cancelled but not by touching outside it, so the back key is what reaches
		// AlertSaveCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在操作");
		progressDialog.setOnCancelListener(new AlertSaveCancelListener(this));
		progressDialog.show();
	}

}
