/*
 * Checks the launch path. With the StandIns services running, startApp ends on the login screen
 * carrying update info. With them stopped, WelcomeActivity still opens login, only without that
 * extra, and finishes itself.
 */
package com.rh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.WelcomeActivity;
import com.rh.app.yuding.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandIns;

public class StartTest extends AppTestBase {
	@Test
	public void startReachesTheLoginScreen() {
		LoginActivity login = startApp();
		assertEquals(View.VISIBLE, login.findViewById(R.id.account).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
		String[] servers = login.getResources().getStringArray(R.array.server_type);
		// The selected server label must be one of the server_type entries.
		assertTrue(java.util.Arrays.asList(servers).contains(text(login, R.id.selectServer)));
		// the upgrade stand-in's reply (signature accepted, no newer version)
		assertTrue(login.getIntent().getStringExtra("updateInfo").contains("已是最新版本"));
	}

	@Test
	public void startWithoutUpgradeServiceOpensLoginWithoutUpdateInfo() {
		// With the services stopped the version check gets no answer, yet login must still start.
		StandIns.stop();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent toLogin = waitForStarted(welcome, LoginActivity.class);
		assertFalse(toLogin.hasExtra("updateInfo"));
		assertTrue(welcome.isFinishing());
	}
}
