/*
 * Progress dialog cancel handler that calls cancel(true) on the DemoUserRegisterTask, so AsyncTask
 * runs its onCancelled instead of onPostExecute.
 */
package com.rh.app.activity;

import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnCancelListener {
    final DemoUserRegisterTask task;

    RegisterCancelListener(DemoUserRegisterTask demoUserRegisterTask) {
        task = demoUserRegisterTask;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        task.cancel(true);
    }
}
