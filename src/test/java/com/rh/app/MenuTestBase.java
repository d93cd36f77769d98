package com.rh.app;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.yuding.android.R;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Helpers for jobs reached from the side menu: menu rows, list rows in dialogs, the server chooser. */
public abstract class MenuTestBase extends AppTestBase {
	/** Taps the side-menu row with this title. */
	protected static void menu(MainActivity main, String title) {
		ListView l = (ListView) main.findViewById(R.id.leftSlideMenu);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (title.equals(((TextView) row(l, i).findViewById(R.id.menuText)).getText().toString())) {
				tap(l, i);
				return;
			}
		fail("no menu row " + title);
	}

	protected static View row(ListView l, int position) {
		return l.getAdapter().getView(position, null, l);
	}

	protected static void tap(ListView l, int position) {
		l.performItemClick(row(l, position), position, position);
	}

	/** The list the dialog shows (DialogBuilder.setCustomView). */
	protected static ListView listIn(Dialog d) {
		return find(d.getWindow().getDecorView(), ListView.class);
	}

	protected static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null)
					return t;
			}
		return null;
	}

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
		click(login, R.id.selectServer);
		tap(listIn(ShadowDialog.getLatestDialog()), 1);
		type(login, R.id.account, user);
		type(login, R.id.password, password);
		click(login, R.id.loginBtn);
		MainActivity main = start(MainActivity.class, waitForStarted(login, MainActivity.class));
		pump(500);
		return main;
	}
}
