package com.rh.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.activity.WelcomeActivity;
import com.rh.app.push.ConnectionManager;
import com.rh.app.yuding.android.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Runs the app inside Robolectric against the stand-ins of stubs/, started in-process with fresh data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String USER = "demo01";
	protected static final String PASSWORD = "123456";

	@Before
	public void startStandIns() {
		StandIns.stop();
		StandIns.start();
		MainActivity.active = true;
		MainActivity.loginRequest = null;
		LoginActivity.checking = false;
	}

	@After
	public void stopApp() throws InterruptedException {
		MainActivity.active = false;
		// the receiver threads (quotes, pushes, news, heartbeat) each own their socket or ZMQ context: wake them so
		// that they see active == false before the next test sets it again
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String stack = java.util.Arrays.toString(t.getStackTrace());
			if (t != Thread.currentThread() && RECEIVER.matcher(stack).find()
					&& !stack.contains("ConnectionManager.sendRequest")) {
				t.interrupt();
				t.join(2000);
			}
		}
		// the request socket is shared by the app's tasks (sendRequest is synchronized on the manager): close it
		// once no request is under way, so that nothing queued in it reaches the next test's stand-ins
		ConnectionManager manager = ConnectionManager.getInstance();
		synchronized (manager) {
			if (ConnectionManager.connection != null) {
				ConnectionManager.connection.setLinger(0);
				ConnectionManager.connection.close();
			}
			manager.disconnect();
		}
		MainActivity.loginRequest = null;
		StandIns.stop();
	}

	private static final java.util.regex.Pattern RECEIVER = java.util.regex.Pattern
			.compile("com\\.rh\\.app\\.(push\\.(TradeMessageReceiver|TickReceiver|HeartbeatThread)|fragment\\.NewsFragment)\\.run");

	/** Lets the main looper run (and the fake clock move) until the condition holds; fails after 30 s. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.nanoTime() + 30_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				Thread.getAllStackTraces().forEach((t, st) -> System.out.println(t + "\n  " + java.util.Arrays
						.toString(st).replace(", ", "\n  ")));
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper run for the given time of the fake clock. */
	protected static void pump(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the activity to start the given activity and returns that intent. */
	protected static Intent waitForStarted(Activity from, Class<? extends Activity> cls) {
		waitUntil(cls.getSimpleName() + " started", () -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && cls.getName().equals(i.getComponent().getClassName());
		});
		return shadowOf(from).getNextStartedActivity();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** Starts the app as its launcher does: WelcomeActivity, the version check, then the login screen. */
	protected static LoginActivity startApp() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent toLogin = waitForStarted(welcome, LoginActivity.class);
		return start(LoginActivity.class, toLogin);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	/** Logs in from the login screen and returns the main screen that the login opens. */
	protected static MainActivity login(String user, String password) {
		return loginFrom(startApp(), user, password);
	}

	/** Logs in from the given login screen and returns the main screen that the login opens. */
	protected static MainActivity loginFrom(LoginActivity login, String user, String password) {
		type(login, R.id.account, user);
		type(login, R.id.password, password);
		click(login, R.id.loginBtn);
		Intent toMain = waitForStarted(login, MainActivity.class);
		MainActivity main = start(MainActivity.class, toMain);
		pump(500);
		return main;
	}

	protected static <T> T waitFor(String what, Supplier<T> supplier) {
		Object[] box = new Object[1];
		waitUntil(what, () -> (box[0] = supplier.get()) != null);
		@SuppressWarnings("unchecked")
		T t = (T) box[0];
		return t;
	}

	/** The view of a list's row as its adapter makes it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the list row as a finger does. */
	protected static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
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

	/** Opens the side menu by the top-left button and taps the row with this title. */
	protected static void menu(MainActivity main, String title) {
		click(main, R.id.topNav_left);
		ListView list = (ListView) main.findViewById(R.id.leftSlideMenu);
		for (int i = 0; i < list.getCount(); i++)
			if (title.equals(((TextView) row(list, i).findViewById(R.id.menuText)).getText().toString())) {
				tap(list, i);
				return;
			}
		fail("no menu row " + title);
	}

	protected static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
