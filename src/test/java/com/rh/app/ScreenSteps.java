package com.rh.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.yuding.android.R;

import java.security.Permission;

import org.robolectric.shadows.ShadowDialog;

/** Steps of the login and session tests: the app's DialogBuilder dialogs, list rows, the side menu, System.exit. */
final class ScreenSteps {
	private static volatile boolean exited;

	private ScreenSteps() {
	}

	/** Waits for the latest dialog to show with this title. */
	static Dialog dialog(String title) {
		return AppTestBase.waitFor("dialog " + title, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && title.equals(text(d, R.id.title)) ? d : null;
		});
	}

	/** How many progress dialogs (one per login, download, logout task) were shown. */
	static long progressDialogs() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void press(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	/** Picks a server in the login screen's server list (selectServer, then the row). */
	static void chooseServer(LoginActivity login, int position) {
		AppTestBase.click(login, R.id.selectServer);
		Dialog d = dialog(login.getString(R.string.choose_server_prompt));
		AppTestBase.tap(AppTestBase.listIn(d), position);
	}

	/** Taps 登录 and waits for the login to open the main screen (not created); returns its intent. */
	static Intent signIn(LoginActivity login) {
		AppTestBase.click(login, R.id.loginBtn);
		return AppTestBase.waitForStarted(login, MainActivity.class);
	}

	/**
	 * Runs the step and then the main looper until the app calls System.exit (SysApplication.finishAll), which a
	 * test-only SecurityManager refuses, so the test JVM goes on.
	 */
	static void untilExit(Runnable step) {
		exited = false;
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				exited = true;
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			step.run();
			AppTestBase.waitUntil("System.exit", () -> exited);
		} catch (RuntimeException e) {
			if (!exited)
				throw e;
		} finally {
			System.setSecurityManager(null);
		}
	}

	/** The activity the given one started last, by class name. */
	static String started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}
}
