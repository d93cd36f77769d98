/*
 * Routes taps on the left slide menu to actions by comparing the tapped row's menuText label with
 * fixed titles. It does not use the row position. Menu positions shift when the fragment builds
 * the basic menu of three rows instead of the full nine, but the titles stay the same. Some
 * branches start activities. Others call back into LeftMenuFragment, for withdrawal, or show one
 * of the dialogs that the fragment built beforehand.
 */
package com.rh.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rh.app.activity.DepositActivity;
import com.rh.app.activity.PersonInformationActivity;
import com.rh.app.activity.ReportTimeSettingActivity;
import com.rh.app.activity.SettingActivity;
import com.rh.app.activity.SignActivity;
import com.rh.app.yuding.android.R;

class LeftMenuClickListener implements AdapterView.OnItemClickListener {
	final LeftMenuFragment fragment;

	LeftMenuClickListener(LeftMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row view must contain a TextView with id menuText. A label that matches none of the
		// titles below does nothing.
		TextView textView = (TextView) view.findViewById(R.id.menuText);
		if (textView.getText().toString().equals("详细信息")) {
			Intent intent = new Intent(fragment.getActivity(),
					PersonInformationActivity.class);
			// Forwards the hosting activity's "loginData" extra under the key "account".
			// Intent.getExtras() returns null when the activity was started without extras, so
			// that activity must have been launched with them.
			intent.putExtra("account", fragment.getActivity().getIntent().getExtras()
					.getString("loginData"));
			fragment.startActivity(intent);
		} else if (textView.getText().toString().equals("个人设置")) {
			Intent intent = new Intent(fragment.getActivity(),
					SettingActivity.class);
			fragment.startActivity(intent);
		} else if (textView.getText().toString().equals("报表")) {
			Intent intent = new Intent(fragment.getActivity(),
					ReportTimeSettingActivity.class);
			fragment.startActivity(intent);
		} else if (textView.getText().toString().equals("出金")) {
			// Withdrawal goes through the fragment so that its account and configuration checks
			// run before any screen opens.
			fragment.startWithdrawal();
		} else if (textView.getText().toString().equals("注销")) {
			// The logout, exit and termination dialogs only ask for confirmation. The work starts
			// in their confirm listeners.
			fragment.logoutDialog.show();
		} else if (textView.getText().toString().equals("退出应用")) {
			fragment.exitDialog.show();
		} else if (textView.getText().toString().equals("入金")) {
			fragment.startActivity(new Intent(fragment.getActivity(), DepositActivity.class));
		} else if (textView.getText().toString().equals("签约")) {
			fragment.startActivity(new Intent(fragment.getActivity(), SignActivity.class));
		} else if (textView.getText().toString().equals("解约")) {
			fragment.contractDialog.show();
		}
	}
}
