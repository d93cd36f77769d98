/*
 * Registers a new demo user from the login screen and checks that the result logs straight in. The
 * server chooser is first set to position 1. After registration the login screen shows
 * server_type[0] and MainActivity.realServer stays false.
 */
package com.rh.app;

import static com.rh.app.ScreenSteps.chooseServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.activity.RegistrationActivity;
import com.rh.app.yuding.android.R;

import org.junit.After;
import org.junit.Test;

import standin.StandIns;

public class RegistrationJobTest extends AppTestBase {
	/**
	 * MainActivity.realServer is static and outlives the test, so it is set back to false after
	 * each one.
	 */
	@After
	public void demoServer() {
		MainActivity.realServer = false;
	}

	@Test
	public void demoRegistrationLogsInWithTheNewUser() {
		LoginActivity login = startApp();
		chooseServer(login, 1);
		click(login, R.id.registration);
		Intent toRegistration = waitForStarted(login, RegistrationActivity.class);
		RegistrationActivity reg = start(RegistrationActivity.class, toRegistration);
		// An empty form is refused and the button keeps its 提交 label. A complete form turns the
		// label to 登录, shows the result, disables the fields and fills in a username of D followed
		// by six digits.
		click(reg, R.id.btn_commit); // nothing filled in: the server refuses
		waitForToast("注册信息不完整");
		assertEquals("提交", text(reg, R.id.btn_commit));
		type(reg, R.id.txtName, "李四");
		type(reg, R.id.txtEmail, "li@example.com");
		type(reg, R.id.txtPhone, "13800000000");
		click(reg, R.id.btn_commit);
		waitUntil("registered", () -> text(reg, R.id.btn_commit).equals("登录"));
		String user = text(reg, R.id.txtUsername);
		assertTrue(user.matches("D\\d{6}"));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.result).getVisibility());
		assertFalse(reg.findViewById(R.id.txtName).isEnabled());
		assertFalse(reg.findViewById(R.id.txtPhone).isEnabled());
		click(reg, R.id.btn_commit);
		assertTrue(reg.isFinishing());
		// The registration screen's result code and intent are handed to the login screen through
		// its shadow. The login screen then logs in with the new username and password.
		shadowOf(login).receiveResult(toRegistration, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals(login.getResources().getStringArray(R.array.server_type)[0], text(login, R.id.selectServer));
		waitForStarted(login, MainActivity.class);
		assertEquals("登录成功", latestToast());
		assertEquals(user, MainActivity.loginRequest.getUserName());
		assertEquals(text(reg, R.id.txtPassword), MainActivity.loginRequest.getPassword());
		assertFalse(MainActivity.realServer);
	}
}
