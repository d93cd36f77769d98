/*
 * Builds the left slide menu and owns the state that its helper listeners share. onCreateView
 * inflates the list and fills it from the leftmenu_titles and leftmenu_icons resource arrays, with
 * fewer rows when AppConfig.isBasic is set. It then creates the exit, logout and
 * contract-termination dialogs and only after that attaches LeftMenuClickListener, so every dialog
 * exists before a tap can show it. The exit and logout confirm listeners both start a LogoutTask
 * against the shared logoutHandler. They differ only in the value they write to exitOnSubmit
 * beforehand.
 */
package com.rh.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.activity.WithdrawalActivity;
import com.rh.app.base.AppConfig;
import com.rh.app.base.SysApplication;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.model.LeftMenuItem;
import com.rh.app.yuding.android.R;

import java.util.ArrayList;

public class LeftMenuFragment extends Fragment {

	private String[] menuTitles;
	private TypedArray menuIcons;
	private ListView menuList;
	private LeftMenuAdapter adapter;
	private ArrayList menuItems;

	MenuActionListener listener;
	Dialog logoutDialog, exitDialog;
	Dialog contractDialog;
	/**
	 * A single handler instance created with the fragment is handed to every LogoutTask, whichever
	 * dialog started it.
	 */
	LogoutHandler logoutHandler = new LogoutHandler(this);
	/**
	 * The exit confirm listener writes true and the logout confirm listener writes false, each
	 * just before starting its LogoutTask.
	 */
	boolean exitOnSubmit = true;

	/**
	 * Needs a non-null host activity, so it runs from onCreateView. The positive button of each
	 * dialog carries the action and the negative button only dismisses.
	 */
	private void createDialogs() {
		exitDialog = new DialogBuilder(getActivity())
				.setTitle(R.string.exit)
				.setMessage(R.string.exit_confirm)
				.setPositiveButton(R.string.submit, new ExitConfirmListener(this))
				.setNegativeButton(R.string.cancel, new ExitCancelListener(this)).create();

		logoutDialog = new DialogBuilder(getActivity()).setTitle(R.string.logout)
				.setMessage(R.string.logout_confirm)
				.setPositiveButton(R.string.submit, new LogoutConfirmListener(this))
				.setNegativeButton(R.string.cancel, new LogoutCancelListener(this))
				.create();

		contractDialog = new DialogBuilder(getActivity()).setTitle("解约")
				.setMessage("您确定要进行解约?")
				.setPositiveButton(R.string.submit, new ContractConfirmListener(this))
				.setNegativeButton(R.string.cancel, new ContractCancelListener(this))
				.create();
		// Only the termination dialog is kept from closing by a tap outside it.
		contractDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Opens the login screen first, then asks the application object, reached through
	 * SysApplication.currentActivity, to finish its activities.
	 */
	final void logout() {
		startActivity(new Intent(getActivity(), LoginActivity.class));
		((SysApplication) SysApplication.currentActivity.getApplication()).finishAll();
	}

	/**
	 * A one-button notice whose only button, labelled submit but set as the negative button, just
	 * dismisses it. Outside taps do not close it.
	 */
	private void showMessage(String message) {
		Dialog dialog = new DialogBuilder(getActivity()).setTitle("提示")
				.setMessage(message)
				.setNegativeButton(R.string.submit, new MessageDismissListener(this))
				.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Checks run in order. A demo account (MainActivity.realServer false) always gets the
	 * real-account message, whatever haveWithdrawal says. A real account opens WithdrawalActivity
	 * only when AppConfig.haveWithdrawal is true and otherwise sees the temporarily-unavailable
	 * message.
	 */
	final void startWithdrawal() {
		if (MainActivity.realServer) {
			if (AppConfig.haveWithdrawal) {
				startActivity(new Intent(getActivity(), WithdrawalActivity.class));
			} else {
				showMessage("现在暂时无法进行出金操作");
			}
		} else {
			showMessage("您必须要有真实账户才能进行出金操作");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.leftmenu_main, container,
				false);
		menuTitles = getResources().getStringArray(R.array.leftmenu_titles);
		menuIcons = getResources().obtainTypedArray(R.array.leftmenu_icons);
		menuList = (ListView) rootView.findViewById(R.id.leftSlideMenu);
		menuItems = new ArrayList();
		// A missing icon resource yields -1. The full menu reads title indices up to 8, so the
		// titles array needs at least nine entries, and the basic menu needs at least six.
		menuItems.add(new LeftMenuItem(menuTitles[0], menuIcons.getResourceId(0, -1)));
		if (!AppConfig.isBasic) {
			menuItems.add(new LeftMenuItem(menuTitles[1], menuIcons.getResourceId(
					1, -1)));
			menuItems.add(new LeftMenuItem(menuTitles[2], menuIcons.getResourceId(
					2, -1)));
			menuItems.add(new LeftMenuItem(menuTitles[3], menuIcons.getResourceId(
					3, -1)));
			menuItems.add(new LeftMenuItem(menuTitles[6], menuIcons.getResourceId(6, -1)));
			menuItems.add(new LeftMenuItem(menuTitles[7], menuIcons.getResourceId(7, -1)));
			menuItems.add(new LeftMenuItem(menuTitles[8], menuIcons.getResourceId(8, -1)));
		}
		// Entries 4 and 5 are added last in both modes, so the full menu shows them after entries
		// 6 to 8 rather than in array order.
		menuItems.add(new LeftMenuItem(menuTitles[4], menuIcons.getResourceId(4,
				-1)));
		menuItems.add(new LeftMenuItem(menuTitles[5], menuIcons.getResourceId(5,
				-1)));
		adapter = new LeftMenuAdapter(this, getActivity(),
				menuItems);
		menuList.setAdapter(adapter);
		
		createDialogs();
		// 设置监听器
		menuList.setOnItemClickListener(new LeftMenuClickListener(this));
		// Recycled only after every getResourceId call above, because the TypedArray cannot be
		// read once recycled.
		menuIcons.recycle();
		return rootView;
	}

	
	public void setListener(MenuActionListener listener) {
		this.listener = listener;
	}

}
