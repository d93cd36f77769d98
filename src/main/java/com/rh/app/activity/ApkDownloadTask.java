/*
 * Downloads an update package in the background while a horizontal progress dialog, stored on the
 * login screen, shows kilobytes received, and installs the package when the download succeeds.
 * onPreExecute builds and shows the dialog. doInBackground runs doDownload, which records the
 * outcome in the success flag. onPostExecute passes to onDownloaded, which reads that flag to
 * close the dialogs and start the install. Cancelling the dialog cancels the task, and onCancelled
 * then closes the dialog in place of onDownloaded.
 */
package com.rh.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rh.app.base.AppConfig;
import com.rh.app.util.HttpUtil;

class ApkDownloadTask extends AsyncTask<Void, Void, String> {
	private String downloadUrl;

	private String savePath;

	private int fileSize;

	private Context context;

	/**
	 * Written on the background thread and read on the UI thread in onDownloaded; it is the only
	 * way the outcome is passed on, because doDownload always returns null.
	 */
	private boolean success;

	final LoginActivity activity;

	public ApkDownloadTask(final LoginActivity activity, Context context, String downloadUrl, String fileName,
			int fileSize) {
		this.activity  = activity;
		this.context = context;
		this.downloadUrl = downloadUrl;
		// The path is built from the merchant folder and the file name, e.g. merchant "m" and file
		// "a.apk" give "/m/a.apk". The same string is later passed to installApk.
		savePath = "/" + AppConfig.merchant + "/" + fileName;
		this.fileSize = fileSize;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPreExecute() {
		activity.progressDialog = new ProgressDialog(context);
		activity.progressDialog.setTitle("正在下载");
		activity.progressDialog.setMessage("请稍候...");
		// The maximum is in KB to match the "KB" number format, and integer division drops the
		// remainder, e.g. 1,500,000 bytes gives a maximum of 1464.
		activity.progressDialog.setMax(fileSize / 1024);
		activity.progressDialog.setProgressNumberFormat("%1d KB/%2d KB");
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		// The cancel listener holds this task so that cancelling the dialog can stop the download.
		activity.progressDialog.setOnCancelListener(new DownloadCancelListener(this));
		activity.progressDialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		return doDownload(params);
	}

	@Override
	protected void onCancelled() {
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		onDownloaded(result);
	}

	protected String doDownload(Void... params) {
		try {
			HttpUtil.downloadFile(downloadUrl, savePath, activity.progressDialog);
			success = true;

		} catch (Exception e) {
			// Any exception, including one from a cancelled download, is reported only through
			// this flag.
			success = false;
			e.printStackTrace();
		}
		return null;
	}

	protected void onDownloaded(String result) {
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		if (success) {
			// The update prompt is closed only on success, so after a failure it stays open to be
			// tried again.
			activity.updateDialog.dismiss();
			Toast.makeText(context, "下载成功", Toast.LENGTH_LONG).show();
			activity.installApk(savePath);
		} else {
			Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
		}
	}
}
