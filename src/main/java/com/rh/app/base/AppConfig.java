/*
 * Holds app-wide settings that init reads once from string resources into static fields. Call init
 * with a Context before reading any of them; until then the strings are null and the flags false.
 */
package com.rh.app.base;

import android.content.Context;

import com.rh.app.yuding.android.R;

public class AppConfig {
	
	public static String merchant;
	public static String realService;
	public static String realCommonServer;
	public static String demoService;
	public static String demoCommonServer;
	public static String withdrawalApplyPath;
	public static String withdrawalRangePath;
	public static String sharedName;
	public static boolean isBasic;
	public static boolean haveWithdrawal;
	public static final Integer defaultCode = 45678;

	private static Context appContext;
	
	public static void init(Context context){
		// The context is stored statically, so pass a long-lived one such as the Application to
		// avoid holding an activity.
		appContext = context;
		merchant = appContext.getString(R.string.merchant);
		realService = appContext.getString(R.string.real_service);
		realCommonServer = appContext.getString(R.string.real_commonserver);
		demoService = appContext.getString(R.string.demo_service);
		demoCommonServer = appContext.getString(R.string.demo_commonserver);
		withdrawalApplyPath = appContext.getString(R.string.withdrawalapply_path);
		withdrawalRangePath = appContext.getString(R.string.withdrawalrange_path);
		sharedName = appContext.getString(R.string.shared_name);
		// Boolean.parseBoolean is true only for "true" in any letter case, so any other resource
		// text, including a typo, turns the flag off.
		isBasic = Boolean.parseBoolean(appContext.getString(R.string.isBasic));
		haveWithdrawal = Boolean.parseBoolean(appContext.getString(R.string.have_withdrawal));
	}

}
