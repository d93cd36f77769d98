/*
 * Fetches the list of banks for the signing screen on a background thread by posting the user name
 * and an MD5 signature. It then fills SignActivity.bankTypes with name-to-code pairs and opens the
 * bank chooser dialog. Every failure path, whether a null reply, a nonzero code or unparseable
 * JSON, shows a toast and finishes the screen that SignActivity wraps. A cancellable progress
 * dialog covers the request, and cancelling it goes through BankListCancelListener.
 */
package com.rh.app.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rh.app.util.HttpUtil;
import com.rh.app.util.Signer;

final class BankListTask extends AsyncTask<Void, Void, String> {
    final SignActivity activity;
    private ProgressDialog progressDialog;

    BankListTask(SignActivity signActivity) {
        this.activity = signActivity;
    }

    protected String doInBackground(Void... params) {
        /**
         * 获取银行列表信息
         */
        Map param = new HashMap();
        param.put("username", MainActivity.loginRequest.getUserName());
        // The signature is the MD5 of the user name joined to a fixed suffix, the same form that
        // PreDepositTask uses.
        String verify = Signer.md5(MainActivity.loginRequest.getUserName() + "YOUR_SIGN_SALT");
        param.put("md5", verify);
        String result = null;
        // Network exceptions are printed and leave result null, which onPostExecute handles as an
        // HTTP error.
        try {
            result = HttpUtil.httpPost("http://api.example:50000/saber/fs-dev/index.php/mobileTerminal/getBankList", param);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(String result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            if (result != null) {
                JSONObject jsonObj = new JSONObject(result);
                int code = jsonObj.getInt("code");
                if (code == 0) {
                    //fetch success
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The map is keyed by bank name because SignTask later looks up the code
                        // from the name shown in bankTypeView.
                        this.activity.bankTypes.put(jsonObject.getString("bankName"), jsonObject.getString("bankCode"));
                    }
                    this.activity.showBankTypeDialog();
                } else {
                    // On a nonzero code, the server's own message is shown and the screen is
                    // closed.
                    String message = jsonObj.getString("message");
                    Toast.makeText(this.activity.activity, message, Toast.LENGTH_LONG).show();
                    this.activity.activity.finish();
                }
            } else {
                //http error
                Toast.makeText(this.activity.activity, "网络繁忙,请稍后重试!", Toast.LENGTH_LONG).show();
                this.activity.activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.activity.activity, "网络繁忙,请稍后重试!", Toast.LENGTH_LONG).show();
            this.activity.activity.finish();
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(this.activity.activity);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在获取签约信息...");
        progressDialog.setOnCancelListener(new BankListCancelListener(this));
        progressDialog.show();
    }
}
