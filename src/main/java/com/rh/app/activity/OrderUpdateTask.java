/*
 * Sends one order request for DiscretionaryOrderDetailsActivity off the main thread and reports
 * the outcome with toasts. onPreExecute shows a cancelable progress dialog whose cancel also
 * cancels this task. doInBackground sends the activity's requestAction and requestParams with the
 * logged-in user name and password and keeps the raw reply in the result field. onPostExecute
 * parses it. On code 0 the order is updated in or removed from DiscretionaryFragment, MainActivity
 * reloads its info and the activity finishes. Otherwise the server's message is shown, or a
 * network-busy text when there is no reply or it cannot be parsed.
 */
package com.rh.app.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rh.app.fragment.DiscretionaryFragment;
import com.rh.app.model.MyRequest;
import com.rh.app.yuding.android.R;

import org.json.JSONObject;

final class OrderUpdateTask extends AsyncTask<Void, Void, String> {
   private DiscretionaryOrderDetailsActivity context;
   private ProgressDialog progressDialog;
   private String result;
   final DiscretionaryOrderDetailsActivity activity;

   public OrderUpdateTask(DiscretionaryOrderDetailsActivity activity, DiscretionaryOrderDetailsActivity context) {
      super();
      this.activity = activity;
      this.context = context;
   }

   protected String doInBackground(Void ... params) {
      return this.requestOrder(params);
   }

   protected String requestOrder(Void ... params) {
      // The reply goes into the result field, not the return value, so showResult reads this field
      // rather than the value passed to it.
      this.result = MainActivity.instance.connectionManager.sendRequest(new MyRequest(this.activity.requestAction, this.activity.requestParams, MainActivity.loginRequest.getUserName()), MainActivity.loginRequest.getPassword());
      return null;
   }

   protected void onCancelled() {
      // After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so the progress
      // dialog has to be closed here too.
      if(this.progressDialog.isShowing()) {
         this.progressDialog.dismiss();
      }

   }

   protected void onPostExecute(String value) {
      this.showResult(value);
   }

   protected void onPreExecute() {
      this.progressDialog = new ProgressDialog(this.context);
      this.progressDialog.setCancelable(true);
      // The back key can cancel, but a touch outside cannot, so an accidental tap does not abort
      // the request.
      this.progressDialog.setCanceledOnTouchOutside(false);
      this.progressDialog.setMessage(this.activity.getString(R.string.wait));
      // Cancelling the dialog calls cancel(true) on this task through CancelTaskListener.
      this.progressDialog.setOnCancelListener(new CancelTaskListener(this));
      this.progressDialog.show();
   }

   protected void showResult(String value) {
      if(this.progressDialog.isShowing()) {
         this.progressDialog.dismiss();
      }

      try {
         if(this.result != null) {
            if((new JSONObject(this.result)).getInt("code") == 0) {
               // For an update, the first element of rows is the order as now stored, and the
               // fragment replaces its copy with it.
               if(this.activity.requestAction == "customerUpdateDiscretionaryOrder") {
                  Toast.makeText(this.context, "更新成功", Toast.LENGTH_LONG).show();
                  DiscretionaryFragment.instance.updateOrder((new JSONObject(this.result)).getJSONArray("rows").getJSONObject(0));
                  MainActivity.instance.startInfoLoad();
               } else {
                  Toast.makeText(this.context, "删除成功", Toast.LENGTH_LONG).show();
                  // For the other action only the orderId of the first row is read, and the
                  // fragment removes the order with that id.
                  DiscretionaryFragment.instance.removeOrder((new JSONObject(this.result)).getJSONArray("rows").getJSONObject(0).getInt("orderId"));
                  MainActivity.instance.startInfoLoad();
               }

               this.context.finish();
            } else {
               Toast.makeText(this.context, (new JSONObject(this.result)).getString("message"), Toast.LENGTH_LONG).show();
            }
         } else {
            Toast.makeText(this.context, "网络繁忙,请刷新后重试!", Toast.LENGTH_LONG).show();
         }
      } catch (Exception e) {
         e.printStackTrace();
         Toast.makeText(this.context, "网络繁忙,请刷新后重试!", Toast.LENGTH_LONG).show();
      }
   }
}
