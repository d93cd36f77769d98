package com.rh.app;

import android.app.Dialog;
import android.widget.TextView;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.yuding.android.R;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Helpers for jobs reached from the side menu: dialog messages, exact ticks, the real server. */
public abstract class MenuTestBase extends AppTestBase {
	/** The message of the latest dialog made by DialogBuilder while it shows, else null. */
	protected static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView m = d != null && d.isShowing() ? (TextView) d.findViewById(R.id.message) : null;
		return m == null ? null : m.getText().toString();
	}

	/** Publishes the price (again each second until the app has it) and waits until the app has handled it. */
	protected static void tick(String symbol, double price, BooleanSupplier seen) {
		long[] next = { 0 };
		waitUntil("tick " + symbol + " " + price, () -> {
			if (seen.getAsBoolean())
				return true;
			if (System.nanoTime() > next[0]) {
				StandIns.setPrice(symbol, price);
				next[0] = System.nanoTime() + 1_000_000_000L;
			}
			return false;
		});
	}

	/** Waits until the toast has been shown, even if another one (a push's) came after it. */
	protected static void waitForShown(String text) {
		waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
	}

	/** Logs in as login() does, after choosing 真实服务器 in the server chooser. */
	protected static MainActivity loginReal(String user, String password) {
		LoginActivity login = startApp();
		ScreenSteps.chooseServer(login, 1);
		return loginFrom(login, user, password);
	}
}
