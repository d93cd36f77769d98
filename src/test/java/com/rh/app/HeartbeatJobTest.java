package com.rh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rh.app.activity.MainActivity;
import com.rh.app.base.AppConfig;
import com.rh.app.model.MyRequest;
import com.rh.app.push.ConnectionManager;
import com.rh.app.push.HeartbeatThread;

import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.StandIns;

/**
 * The session heartbeat and the long-lived request connection; HeartbeatThread and ConnectionManager are instrumented
 * so that their clock is Robolectric's (moved by idling).
 */
@Config(instrumentedPackages = { "com.rh.app.push.HeartbeatThread", "com.rh.app.push.ConnectionManager" })
public class HeartbeatJobTest extends AppTestBase {
	/** Whether the HeartbeatThread sleeps between its checks (its start time is taken). */
	private static boolean heartbeatSleeping() {
		for (StackTraceElement[] s : Thread.getAllStackTraces().values())
			if (s.length > 1 && s[0].getMethodName().equals("sleep") && s[1].getClassName().equals(HeartbeatThread.class.getName()))
				return true;
		return false;
	}

	@Test
	public void heartbeatRenewsTheLicenceEveryFiveMinutes() throws InterruptedException {
		login(USER, PASSWORD);
		String licence = MyRequest.LICENES;
		waitUntil("heartbeat thread counting", HeartbeatJobTest::heartbeatSleeping);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		Thread.sleep(1500); // the thread checks once a second: no renewal before five minutes
		assertSame(licence, MyRequest.LICENES);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// the sign-in stand-in accepted the renewal (code 0): the app stored the licence it sent back
		waitUntil("licence renewed", () -> MyRequest.LICENES != licence);
		assertEquals(StandIns.licence(USER), MyRequest.LICENES);
	}

	@Test
	public void heartbeatOutlivesOneFailedRenewalAndClosesItsSocket() throws Exception {
		MainActivity main = login(USER, PASSWORD);
		String licence = MyRequest.LICENES;
		String real = AppConfig.realCommonServer, demo = AppConfig.demoCommonServer;
		waitUntil("heartbeat thread counting", HeartbeatJobTest::heartbeatSleeping);
		AppConfig.realCommonServer = AppConfig.demoCommonServer = "127.0.0.2"; // nothing listens there
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			Thread.sleep(1500); // the renewal fails once
		} finally {
			AppConfig.realCommonServer = real;
			AppConfig.demoCommonServer = demo;
		}
		assertSame(licence, MyRequest.LICENES);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		Field socket = HeartbeatThread.class.getDeclaredField("socket");
		socket.setAccessible(true);
		waitUntil("licence renewed, its socket closed", () -> {
			try {
				Socket s = (Socket) socket.get(main.heartbeat);
				return MyRequest.LICENES != licence && s != null && s.isClosed();
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(StandIns.licence(USER), MyRequest.LICENES);
	}

	@Test
	public void requestConnectionIsRenewedOnlyWhenOlderThanFiveMinutes() {
		login(USER, PASSWORD);
		ConnectionManager manager = ConnectionManager.getInstance();
		MyRequest read = new MyRequest("customerReadOwn", null, USER);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		assertNotNull(manager.sendRequest(read, PASSWORD)); // a new connection: the login's is six minutes old
		Object fresh = ConnectionManager.connection;
		assertNotNull(manager.sendRequest(read, PASSWORD));
		assertSame(fresh, ConnectionManager.connection);
	}
}
