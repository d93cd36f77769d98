/*
 * Registers a demo account from the name, email and phone typed on the registration screen, using
 * the AsyncTask lifecycle. onPreExecute shows a cancelable progress dialog. doInBackground sends
 * the request through the ConnectionManager singleton and keeps the raw reply in a field.
 * onPostExecute parses that reply and updates the form. Cancelling the dialog cancels the task
 * through RegisterCancelListener, and onCancelled then closes the dialog.
 */
package com.rh.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.rh.app.model.MyRequest;
import com.rh.app.push.ConnectionManager;
import com.rh.app.yuding.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class DemoUserRegisterTask extends AsyncTask<Void, Void, String> {
    final RegistrationActivity activity;
    /**
     * Raw server reply, written in requestDemoUser and read by showRegisterResult; null means no
     * reply was obtained.
     */
    private String response;
    private ProgressDialog progressDialog;
    private Context context;

    public DemoUserRegisterTask(RegistrationActivity registrationActivity, Context context) {
        activity = registrationActivity;
        this.context = context;
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once the task is cancelled, so the dialog
        // must be closed here.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestDemoUser(params);
    }


    @Override
    protected void onPostExecute(String his) {
        showRegisterResult(his);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        // The dialog can be cancelled with back but not by touching outside it; a cancel goes
        // through RegisterCancelListener, which cancels this task.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在注册");
        progressDialog.setOnCancelListener(new RegisterCancelListener(this));
        progressDialog.show();
    }

    /**
     * Runs on the background thread; it always returns null and leaves the reply in the response
     * field instead.
     */
    protected String requestDemoUser(Void... params) {
        // The shared realServer flag is cleared before the singleton is used; "Demo" is passed
        // both inside MyRequest and as the send target, and the connection is closed right after
        // the single request.
        MainActivity.realServer = false;
        ConnectionManager cm = ConnectionManager.getInstance();

        Map<String, String> userParams = new HashMap<String, String>();
        userParams.put("name", activity.nameField.getText().toString());
        userParams.put("email", activity.emailField.getText().toString());
        userParams.put("phone", activity.phoneField.getText().toString());

        response = cm.sendRequest(new MyRequest("customerCreateDemoUser", userParams, "Demo"), "Demo");
        cm.disconnect();

        return null;
    }


    /**
     * The parameter is ignored and the outcome comes from the response field. Code 0 puts the
     * first row's username and password into the form, locks the name, email and phone fields and
     * shows resultLayout. Any other code shows the server's message. A JSON error, such as a
     * missing rows array, shows a failure toast.
     */
    protected void showRegisterResult(String params) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        try {
            if (response != null) {
                JSONObject obj = new JSONObject(response);
                int code = obj.getInt("code");
                if (code == 0) {
                    obj = obj.getJSONArray("rows").getJSONObject(0);
                    String username = obj.getString("username");
                    String password = obj.getString("password");

                    activity.usernameField.setText(username);
                    activity.passwordField.setText(password);

                    activity.nameField.setEnabled(false);
                    activity.nameField.setTextColor(activity.getResources().getColor(R.color.enable_gray));
                    activity.emailField.setEnabled(false);
                    activity.emailField.setTextColor(activity.getResources().getColor(R.color.enable_gray));
                    activity.phoneField.setEnabled(false);
                    activity.phoneField.setTextColor(activity.getResources().getColor(R.color.enable_gray));

                    activity.phoneField.setFocusableInTouchMode(false);
                    activity.phoneField.clearFocus();
                    activity.emailField.setFocusableInTouchMode(false);
                    activity.emailField.clearFocus();
                    activity.nameField.setFocusableInTouchMode(false);
                    activity.nameField.clearFocus();
                    activity.resultLayout.setVisibility(View.VISIBLE);
                    activity.commitButton.setText("登录");

                } else {
                    Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.context, "服务器正繁忙", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


}
