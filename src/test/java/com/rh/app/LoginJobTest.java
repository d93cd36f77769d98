/*
 * Drives the login screen as a user would, through the AppTestBase helpers and ScreenSteps, and
 * checks the toasts, started screens and static state that follow. Each test begins with startApp.
 * restart later builds a fresh LoginActivity with the static login request cleared, so the second
 * screen can only show what the app stored. The After method resets MainActivity.realServer,
 * because the server-choice test sets that static to true and later tests would otherwise inherit
 * it.
 */
package com.rh.app;

import static com.rh.app.ScreenSteps.chooseServer;
import static com.rh.app.ScreenSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.yuding.android.R;

import org.junit.After;
import org.junit.Test;

import standin.StandIns;

/** Login, its errors, the server choice and the remembered login. */
public class LoginJobTest extends AppTestBase {
	@After
	public void demoServer() {
		MainActivity.realServer = false;
	}

	/** A new start of the login screen, as after the app's process ended (the login is gone). */
	private static LoginActivity restart() {
		MainActivity.loginRequest = null;
		return start(LoginActivity.class, null);
	}

	@Test
	public void loginOpensMainScreenWithAccountBanner() {
		LoginActivity login = startApp();
		type(login, R.id.account, USER);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.loginBtn);
		Intent toMain = signIn(login); // a second tap while the login runs starts no second login
		assertEquals("登录成功", latestToast());
		assertEquals(1, ScreenSteps.progressDialogs());
		MainActivity main = start(MainActivity.class, toMain);
		waitUntil("banner", () -> text(main, R.id.accountId).equals("10001"));
	}

	@Test
	public void loginErrorsShowTheirMessages() {
		LoginActivity login = startApp();
		// The checks run in a fixed order: an empty account is reported before the password is
		// looked at, then an empty password, then a wrong password rejected by the server.
		click(login, R.id.loginBtn);
		assertEquals(login.getString(R.string.username_notnull), latestToast());
		type(login, R.id.account, USER);
		click(login, R.id.loginBtn);
		assertEquals(login.getString(R.string.password_notnull), latestToast());
		type(login, R.id.password, "000000");
		click(login, R.id.loginBtn);
		waitForToast("用户名或密码错误");
		type(login, R.id.password, PASSWORD);
		// failNext makes the next customerLogin answer with code 5 and this message, and the app
		// must show that message as its toast.
		StandIns.failNext("customerLogin", 5, "账户已冻结");
		click(login, R.id.loginBtn);
		waitForToast("账户已冻结");
		// With the server stopped, the same tap ends in the connection-failure toast instead.
		StandIns.stop();
		click(login, R.id.loginBtn);
		waitForToast("连接服务器失败");
		// None of the failed attempts may have started any screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void serverChoiceDecidesTheServerAndIsKept() {
		LoginActivity login = startApp();
		String[] servers = login.getResources().getStringArray(R.array.server_type);
		assertEquals(servers[0], text(login, R.id.selectServer));
		chooseServer(login, 1);
		assertEquals(servers[1], text(login, R.id.selectServer));
		type(login, R.id.account, USER);
		type(login, R.id.password, PASSWORD);
		signIn(login);
		assertTrue(MainActivity.realServer);
		// The new screen shows server index 1 again, so the choice was stored and not just held by
		// the first screen.
		LoginActivity again = restart();
		assertEquals(servers[1], text(again, R.id.selectServer));
	}

	@Test
	public void rememberedLoginKeepsThePasswordOnlyWhenTicked() {
		LoginActivity login = startApp();
		type(login, R.id.account, USER);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.checkbox);
		signIn(login);
		LoginActivity again = restart();
		assertEquals(USER, text(again, R.id.account));
		assertEquals(PASSWORD, text(again, R.id.password));
		assertTrue(((CheckBox) again.findViewById(R.id.checkbox)).isChecked());
		// Unticking before the second sign-in keeps the account stored but drops the password.
		click(again, R.id.checkbox);
		signIn(again);
		LoginActivity third = restart();
		assertEquals(USER, text(third, R.id.account));
		assertEquals("", text(third, R.id.password));
		assertFalse(((CheckBox) third.findViewById(R.id.checkbox)).isChecked());
	}
}
