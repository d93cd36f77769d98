/*
 * Holds the update package's address, name and size. When the confirm button is pressed, it starts
 * a new download task that uses the login activity as both owner and context. Each press starts a
 * separate task.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;
	final String downloadUrl;
	final String fileName;
	final int fileSize;

	UpdateConfirmListener(LoginActivity activity, String downloadUrl, String fileName, int fileSize) {
		this.activity = activity;
		this.downloadUrl = downloadUrl;
		this.fileName = fileName;
		this.fileSize = fileSize;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new ApkDownloadTask(activity, activity, downloadUrl, fileName, fileSize).execute();
	}
}
