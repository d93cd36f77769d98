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
		result = MainActivity.appState.apiClient.request(
				new MyRequest("customerUpdateAlert", this.settingActivity.settingsMap,
						MainActivity.userInfo.getUsername()), MainActivity.userInfo.getToken());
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
			if (this.result != null) {
				JSONObject obj = new JSONObject(this.result);
				int code = obj.getInt("code");
				if (code == 0) {
					// 操作成功
					MainActivity.appState.closeOutPercent = settingActivity.closeOutPercent;
					MainActivity.appState.tpslPercent = settingActivity.tpslPercent;
					MainActivity.appState.quotationInterval=settingActivity.quotationInterval;
					MainActivity.appState.quotationPercent=settingActivity.quotationPercent;
					MainActivity.appState.discretionaryPercent=settingActivity.discretionaryPercent;
					MainActivity.appState.musicAlertEnabled=settingActivity.musicCheckBox.isChecked();
					MainActivity.appState.discretionaryAlertEnabled=settingActivity.discretionaryCheckBox.isChecked();
					MainActivity.appState.closeOutAlertEnabled=settingActivity.closeOutCheckBox.isChecked();
					MainActivity.appState.quotationAlertEnabled=settingActivity.quotationCheckBox.isChecked();
					MainActivity.appState.tpslAlertEnabled=settingActivity.tpslCheckBox.isChecked();
					MainActivity.appState.musicAlertEnabled=settingActivity.musicCheckBox.isChecked();
					activity.finish();
					Toast.makeText(activity, "个人预警信息保存成功", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "个人预警信息保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在操作");
		progressDialog.setOnCancelListener(new AlertSaveCancelListener(this));
		progressDialog.show();
	}

}
