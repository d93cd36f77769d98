/*
 * Drives the main screen through the three ways a session ends: logout, exit and forced logout.
 * Each test logs in through the base class, then checks the dialogs shown and what the StandIns
 * services recorded. Any step that closes the app runs inside untilExit, and started(main) then
 * reports which screen was opened next, if any. The forced-logout case writes a signed sign-in
 * message to a socket on localhost port 45678 and expects the app to show the forced-logout
 * dialog.
 */
package com.rh.app;

import static com.rh.app.ScreenSteps.dialog;
import static com.rh.app.ScreenSteps.press;
import static com.rh.app.ScreenSteps.started;
import static com.rh.app.ScreenSteps.untilExit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.model.MyRequest;
import com.rh.app.util.Signer;
import com.rh.app.yuding.android.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** The end of the session on the main screen: logout, exit and forced logout. */
public class SessionJobsTest extends AppTestBase {
	@Test
	public void logoutEndsTheSessionAndOpensLogin() {
		MainActivity main = login(USER, PASSWORD);
		menu(main, "注销");
		Dialog d = dialog("注销");
		assertEquals("确定要注销当前账户吗?", ScreenSteps.text(d, R.id.message));
		// The wait dialog is read inside the same block, right after the press that opens it.
		untilExit(() -> {
			press(d, R.id.positiveButton);
			ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertEquals(main.getString(R.string.wait_logout), shadowOf(wait).getMessage().toString());
		});
		// The service must have logged a customerLogout call for this user, and the user's licence
		// must no longer be valid.
		assertTrue(StandIns.methods().contains(USER + " customerLogout"));
		assertFalse(StandIns.licenceValid(USER, MyRequest.LICENES));
		assertEquals(LoginActivity.class.getName(), started(main));
	}

	@Test
	public void exitFromMainScreenAsksThenLogsOut() {
		MainActivity main = login(USER, PASSWORD);
		main.onBackPressed();
		Dialog d = dialog("退出");
		assertEquals("确定要退出程序吗?", ScreenSteps.text(d, R.id.message));
		// Cancelling closes the dialog and leaves the main activity running.
		press(d, R.id.negativeButton); // 取消
		assertFalse(d.isShowing());
		assertFalse(main.isFinishing());
		click(main, R.id.topNav_right);
		// The top-right button brings back the very same dialog instance, not a new one.
		assertSame(d, dialog("退出"));
		untilExit(() -> press(d, R.id.positiveButton));
		assertTrue(StandIns.methods().contains(USER + " customerLogout"));
		// Unlike logout, exit opens no further screen.
		assertNull(started(main));
	}

	@Test
	public void exitFromSideMenuLogsOut() {
		MainActivity main = login(USER, PASSWORD);
		menu(main, "退出应用");
		Dialog d = dialog("退出");
		untilExit(() -> press(d, R.id.positiveButton));
		// Exiting from the side menu leaves no licence at all for the user.
		assertNull(StandIns.licence(USER));
		assertNull(started(main));
	}

	@Test
	public void signInElsewhereForcesLogout() throws Exception {
		MainActivity main = login(USER, PASSWORD);
		// The StandIns services must report a push client for the user before the sign-in below is
		// sent.
		waitUntil("push registration", () -> StandIns.hasPushClient(USER));
		try (Socket s = new Socket("localhost", 45678)) { // the same user signs in on another device
			String data = USER + "," + System.currentTimeMillis() + ",12345678,hello";
			// The message is user,time,12345678,hello, prefixed by Signer.sign over that data
			// followed by the password. A reply line starting with "0," counts as accepted.
			s.getOutputStream().write((Signer.sign(data + PASSWORD) + data).getBytes("UTF-8"));
			assertTrue(new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine().startsWith("0,"));
		}
		Dialog d = dialog("强制登出");
		// The message begins with a year-month-day hours:minutes timestamp, followed by the fixed
		// text.
		assertTrue(ScreenSteps.text(d, R.id.message).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 您的账号已在其他设备登录"));
		assertFalse(MainActivity.active);
		// A full back key press, down then up, must leave the dialog showing. Only a button closes
		// it.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(d.isShowing());
		untilExit(() -> press(d, R.id.negativeButton));
		assertEquals(LoginActivity.class.getName(), started(main));
	}
}
