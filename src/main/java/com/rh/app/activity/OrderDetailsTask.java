/*
 * Sends the order details activity's prepared action and parameters to the server off the UI
 * thread, then reports back through the activity's handler. onPreExecute shows a cancellable
 * progress dialog, and cancelling that dialog cancels the task; onPostExecute and onCancelled both
 * dismiss it. On a success code, close mode 1 passes the first returned row to the open order list
 * and the history list. Any other mode passes it to the open order list as a stop update. The
 * handler then finishes the screen.
 */
package com.rh.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.rh.app.fragment.HistoryOrderFragment;
import com.rh.app.fragment.OrderFragment;
import com.rh.app.model.MyRequest;
import com.rh.app.yuding.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OrderDetailsTask extends AsyncTask<Void, Void, String> {

    /**
     * Created in onPreExecute, so dismissProgress and onCancelled depend on that method having run
     * first.
     */
    private ProgressDialog progressDialog;
    private Context context;
    final OrderDetailsActivity activity;

    public OrderDetailsTask(OrderDetailsActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... requestParams) {

        // The action and parameters are read from the activity when the task runs, not when it is
        // created; credentials come from the shared login request.
        String response = MainActivity.instance.connectionManager.sendRequest(
                new MyRequest(this.activity.requestAction, this.activity.requestParams,
                        MainActivity.loginRequest.getUserName()), MainActivity.loginRequest.getPassword());
        // A null response means no reply came back; message code 0 makes the handler show this
        // text as a toast.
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
                // field to the user.
                if (json.getInt("code") == 0) {
                    if (this.activity.closeMode == 1) {
                        JSONArray array = json.getJSONArray("rows");
                        JSONObject order = array.getJSONObject(0);
                        // 处理持仓订单的平仓记录
                        OrderFragment.instance.onOrderPartiallyClosed(order);
                        // 处理历史订单的平仓记录
                        HistoryOrderFragment.instance.addOrder(order);
                        // Sent after both lists are updated; code 2 reloads account info and
                        // finishes the activity on the UI thread.
                        this.activity.handler.sendEmptyMessage(2);
                    } else {
                        JSONArray array = json.getJSONArray("rows");
                        JSONObject order = array.getJSONObject(0);
                        OrderFragment.instance.updateOrderStops(order);
                        this.activity.handler.sendEmptyMessage(3);
                    }
                } else {
                    Message msg = new Message();
                    msg.obj = json.getString("message");
                    msg.what = 0;
                    this.activity.handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                // A response that fails to parse is only logged, so no message is sent and the
                // dialog simply closes when the task ends.
                e.printStackTrace();
            }
        }
        // The result is not used; onPostExecute only dismisses the dialog.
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
        this.progressDialog.setMessage(this.activity.getString(R.string.wait));
        this.progressDialog.setOnCancelListener(new OrderDetailsCancelListener(this));
        this.progressDialog.show();
    }

}
