package com.rh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rh.app.model.MyRequest;
import com.rh.app.push.HeartbeatThread;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.StandIns;

/** The session heartbeat; HeartbeatThread is instrumented so that its clock is Robolectric's (moved by idling). */
@Config(instrumentedPackages = "com.rh.app.push.HeartbeatThread")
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
}
