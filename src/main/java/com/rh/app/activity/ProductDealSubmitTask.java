/*
 * Runs the deal screen's order request in the background and reports back only through the
 * activity's handler. onPreExecute shows a cancellable progress dialog, and cancelling that dialog
 * cancels the task; onPostExecute and onCancelled both close it. Order mode 1 sends the first
 * returned row to the open order list; any other mode sends it to the discretionary list.
 */
package com.rh.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.rh.app.fragment.DiscretionaryFragment;
import com.rh.app.fragment.OrderFragment;
import com.rh.app.model.MyRequest;
import com.rh.app.yuding.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits a new order and adds the result to the matching order list.
 */
final class ProductDealSubmitTask extends AsyncTask<Void, Void, String> {

    /**
     * Set in onPreExecute; dismissProgress and onCancelled rely on it existing.
     */
    private ProgressDialog progressDialog;
    private Context context;
    final ProductDealActivity activity;

    public ProductDealSubmitTask(ProductDealActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... requestParams) {
        // The action name and parameters are read from the activity when the task runs, and the
        // credentials come from the shared login request.
        String response = MainActivity.instance.connectionManager.sendRequest(
                new MyRequest(this.activity.actionName, this.activity.requestParams,
                        MainActivity.loginRequest.getUserName()), MainActivity.loginRequest.getPassword());
        // Null means no reply came back; message code 0 shows this text as a toast.
        if (response == null) {
            Message msg = new Message();
            msg.obj = "网络繁忙,请刷新后重试!";
            msg.what = 0;
            this.activity.handler.sendMessage(msg);
        } else {
            JSONObject json;
            try {
                json = new JSONObject(response);
                // Only code 0 counts as success; any other code forwards the server's message
                // field.
                if (json.getInt("code") == 0) {
                    if (this.activity.orderMode == 1)
                        OrderFragment.instance.addOrder(json.getJSONArray("rows").getJSONObject(0));
                    else
                        DiscretionaryFragment.instance.addOrder(json.getJSONArray("rows").getJSONObject(0));
                    // Sent only after the list is updated; code 2 toasts success, reloads account
                    // info and finishes the activity.
                    this.activity.handler.sendEmptyMessage(2);
                } else {
                    Message msg = new Message();
                    msg.obj = json.getString("message");
                    msg.what = 0;
                    this.activity.handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                // A response that fails to parse, or that lacks code, rows or message, shows the
                // same network-busy toast as a missing response.
                e.printStackTrace();
                Message msg = new Message();
                msg.obj = "网络繁忙,请刷新后重试!";
                msg.what = 0;
                this.activity.handler.sendMessage(msg);
            }
        }
        // Nothing is returned; completion only triggers dialog dismissal.
        return null;
    }

    protected void dismissProgress(String response) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        this.dismissProgress(response);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage(this.activity.getString(R.string.wait_build_order));
        this.progressDialog.setOnCancelListener(new ProductDealSubmitCancelListener(this));
        this.progressDialog.show();
    }

}
