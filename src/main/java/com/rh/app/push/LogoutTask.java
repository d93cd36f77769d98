/*
 * Sends customerLogout in the background while a progress dialog is shown, then posts message 1 to
 * the given handler. It needs ConnectionManager.connection to exist and MainActivity.loginRequest
 * to be set by an earlier login. This class dismisses the dialog only in onCancelled.
 */
package com.rh.app.push;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.rh.app.activity.MainActivity;
import com.rh.app.model.MyRequest;
import com.rh.app.yuding.android.R;

public class LogoutTask extends AsyncTask<Void, Void, String>{

	private ProgressDialog progressDialog;
	private Context context;
	private Handler handler;
	
	public LogoutTask(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	private String performLogout(Void[] params){
		// Lowers the reply wait to one second. If the socket is over five minutes old, sendRequest
		// replaces it first, and the new socket gets the 20-second timeout.
		ConnectionManager.connection.setReceiveTimeOut(1000); // 读超时设为1秒
		
		MainActivity.instance.connectionManager.sendRequest(new MyRequest("customerLogout",null,MainActivity.loginRequest.getUserName()), MainActivity.loginRequest.getPassword());
		// Sent whether or not a reply arrived, since sendRequest returns null on failure instead
		// of throwing.
		handler.sendEmptyMessage(1);
		return  null;
	}
	
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(context.getString(R.string.wait_logout));
		progressDialog.setOnCancelListener(new LogoutCancelListener(this));
		progressDialog.show();
	}

	protected String doInBackground(Void... params) {
		return performLogout(params);
	}
	
	protected void onCancelled() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
