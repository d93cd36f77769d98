/*
 * Submits the bank signing form on a background thread. It sends the bank code looked up from the
 * chosen bank name, the card number, the account holder name and an MD5 signature over those
 * fields. Code 0 shows a success toast and finishes the screen. A nonzero code shows the server
 * message and leaves the form open to correct, while a null reply or bad JSON shows a busy-network
 * toast. SignKeyListener makes the progress dialog ignore the back and search keys.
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

final class SignTask extends AsyncTask<Void, Void, String> {
	final SignActivity activity;
	private ProgressDialog progressDialog;

	SignTask(SignActivity signActivity) {
        this.activity = signActivity;
    }

    protected String doInBackground(Void... params) {
        /**
         * 提交签约信息
         */
        Map param = new HashMap();
        param.put("username", MainActivity.loginRequest.getUserName());
        // bankTypes was filled by BankListTask and is keyed by bank name, so bankTypeView must
        // show a name from that list for a code to be found.
        param.put("bankCode", this.activity.bankTypes.get(this.activity.bankTypeView.getText().toString()));
        param.put("cardNo", this.activity.cardNoEdit.getText().toString().trim());
        param.put("realName", this.activity.accountEdit.getText().toString().trim());
        // The signed text joins user name, bank code, card number and real name in that order,
        // then the suffix, for example "u"+"B1"+"6222"+"Li"+suffix. Each part is trimmed exactly
        // as the sent value is.
        String verify = Signer.md5(MainActivity.loginRequest.getUserName()
                + (String) this.activity.bankTypes.get(this.activity.bankTypeView.getText().toString())
                + this.activity.cardNoEdit.getText().toString().trim()
                + this.activity.accountEdit.getText().toString().trim() + "YOUR_SIGN_SALT");
        param.put("md5", verify);
        // A network exception is printed and returns null, which onPostExecute shows as a
        // busy-network toast.
        String result = null;
        try {
            result = HttpUtil.httpPost("http://api.example:50000/saber/fs-dev/index.php/mobileTerminal/sign", param);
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
					// sign success
					Toast.makeText(this.activity.activity, "您已签约成功!", Toast.LENGTH_LONG)
							.show();
					this.activity.activity.finish();
				} else {
					String message = jsonObj.getString("message");
					Toast.makeText(this.activity.activity, message, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				// http error
				Toast.makeText(this.activity.activity, "网络繁忙,请稍后重试!", Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this.activity.activity, "网络繁忙,请稍后重试!", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(this.activity.activity);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在签约...");
		progressDialog.setOnCancelListener(new SignCancelListener(this));
		progressDialog.setOnKeyListener(new SignKeyListener(this));
		progressDialog.show();
	}

}
