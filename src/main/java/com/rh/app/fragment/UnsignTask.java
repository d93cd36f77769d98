/*
 * Asks the server to cancel the user's contract while a progress dialog is shown. onPreExecute
 * builds the dialog on the UI thread, and doInBackground posts the user name and a hash.
 * onPostExecute dismisses the dialog and shows the server's message, also closing the host's
 * contract dialog on success.
 */
package com.rh.app.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rh.app.activity.MainActivity;
import com.rh.app.util.HttpUtil;
import com.rh.app.util.Signer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class UnsignTask extends AsyncTask<Void, Void, String> {
    final LeftMenuFragment host;

    UnsignTask(LeftMenuFragment leftMenuFragment) {
        this.host = leftMenuFragment;
    }

    /**
     * Created in onPreExecute. handleResult relies on it being set, which holds because AsyncTask
     * runs onPreExecute before onPostExecute.
     */
    private ProgressDialog progressDialog;

    protected String requestUnsign(Void... params) {
        Map<String, Object> params1 = new HashMap<String, Object>();
        params1.put("username", MainActivity.loginRequest.getUserName()); //用户名
        params1.put("md5", Signer.md5(MainActivity.loginRequest.getUserName() + "fuck")); // 用户名加固定后缀的md5值
        try {
            // Any exception from the post is logged and becomes a null result, which handleResult
            // reports with the busy-network toast.
            return HttpUtil.httpPost("http://api.example:50000/saber/fs-dev/index.php/mobileTerminal/unSign",
                    params1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void showToast(String content) {
        Toast.makeText(host.getActivity(), content, Toast.LENGTH_LONG).show();
    }

    protected void handleResult(String json) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        try {
            // The server's message field is shown for any code, and code 0 also closes the host's
            // contract dialog. A null reply or unparseable JSON gets the generic retry toast.
            if (json != null) {
                JSONObject jResult = new JSONObject(json);
                int code = jResult.getInt("code");
                if (code == 0) {
                    host.contractDialog.dismiss();
                    showToast(jResult.getString("message"));
                } else {
                    showToast(jResult.getString("message"));
                }
            } else {
                showToast("网络繁忙,请稍后重试!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("网络繁忙,请稍后重试!");
        }
    }

    protected String doInBackground(Void... params) {
        return requestUnsign(params);
    }

    protected void onPostExecute(String result) {
        handleResult(result);
    }

    protected void onPreExecute() {
        progressDialog = new ProgressDialog(host.getActivity());
        // Cancelling the dialog cancels the task through UnsignCancelListener, and a cancelled
        // AsyncTask skips onPostExecute, so no result toast appears. An outside touch does not
        // cancel the dialog.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在解约...");
        progressDialog.setOnCancelListener(new UnsignCancelListener(this));
        progressDialog.setOnKeyListener(new UnsignKeyListener(this));
        progressDialog.show();
    }
}
