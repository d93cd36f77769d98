/*
 * Asks the update server whether a newer version exists and hands the raw reply to the login
 * screen's handler as message 1. The request carries the merchant, platform, installed version
 * name and a random number. It also carries a token signed over those same values in a fixed order
 * with a salt appended. Any failure, such as a package lookup or network error, is only printed,
 * and no message is sent.
 */
package com.rh.app.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.rh.app.base.AppConfig;
import com.rh.app.util.HttpUtil;
import com.rh.app.util.Signer;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class VersionCheckRunnable implements Runnable {

	final LoginActivity activity;

	VersionCheckRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(activity.getPackageName(), 0);
			String currentVersion = packageInfo.versionName;
			Random random = new Random();
			// nextInt(999999) yields 0 to 999998. The same value goes into both the map and the
			// signed string.
			int randomNumber = random.nextInt(999999);
			String url = "http://upgrade.example:55555/checkversion";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("merchant", AppConfig.merchant);
			map.put("os", "Android");
			map.put("product", "Android");
			map.put("currentVersion", currentVersion);
			map.put("random", randomNumber);
			// The signed text is built from the same values as the map entries above, so a change
			// to any field must be made in both places to keep them matching.
			map.put("token",
					Signer.sign("merchant=" + AppConfig.merchant + "&os=" + "Android" + "&product=" + "Android"
							+ "&currentVersion=" + currentVersion + "&random=" + randomNumber + "&salt="
							+ "YOUR_SALT"));
			map.put("istest", true);
			String jsonStr = HttpUtil.httpPost(url, map);

			Message msg = new Message();
			msg.what = 1;
			msg.obj = jsonStr;
			// The reply may be null if httpPost returns null; it is forwarded unchanged.
			activity.loginHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
