package com.rh.app;

import static com.rh.app.MainScreenJobsTest.loginByTouch;
import static com.rh.app.MainScreenJobsTest.pullDown;
import static com.rh.app.MainScreenJobsTest.row;
import static com.rh.app.MainScreenJobsTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.activity.NoticeDetailsActivity;
import com.rh.app.yuding.android.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;

/** System notice jobs: list, refresh by pull or EFFECTIVE_NOTICE, details. */
public class NoticeJobsTest extends AppTestBase {
	/**
	 * Selects the notice tab so its list is showing before it is read.
	 */
	static ListView noticePage(MainActivity main) {
		click(main, R.id.tabMail);
		return (ListView) main.findViewById(R.id.mail);
	}

	@Test
	public void noticeListShowsTheReceivedNotices() {
		MainActivity main = login(USER, PASSWORD);
		ListView list = noticePage(main);
		assertEquals("系统通知\n(2)", text(main, R.id.tabMail));
		assertEquals("交易时间调整", rowText(list, 1, R.id.row_title));
		assertEquals("系统维护通知", rowText(list, 2, R.id.row_title));
		// The row content holds the notice's signature, 运营中心, not its text.
		assertEquals("运营中心", rowText(list, 1, R.id.row_content));
	}

	@Test
	public void pullDownOrEffectiveNoticeRereadsTheNotices() {
		MainActivity main = loginByTouch();
		ListView list = noticePage(main);
		pullDown(list);
		waitForToast("刷新通知列表成功");

		// The notice is added only once the app's push client for USER is connected, and it is
		// dated one second ahead. The list then rereads on its own, and the latest toast is still
		// the one from the pull.
		waitUntil("push client", () -> StandIns.hasPushClient(USER));
		StandIns.addNotice("N0101", "休市安排", "元旦休市一天。", System.currentTimeMillis() + 1000);
		waitUntil("new notice", () -> text(main, R.id.tabMail).equals("系统通知\n(3)"));
		assertEquals("休市安排", rowText(list, 1, R.id.row_title));
		assertEquals("刷新通知列表成功", latestToast());

		StandIns.failNext("customerReadNoticeRecived", 1, "服务器错误");
		pullDown(list);
		waitForToast("刷新通知列表失败");
		// A failed pull keeps the three notices already shown.
		assertEquals("系统通知\n(3)", text(main, R.id.tabMail));
	}

	@Test
	public void tappedNoticeOpensItsDetailsAndBackReturns() {
		MainActivity main = login(USER, PASSWORD);
		ListView list = noticePage(main);
		list.performItemClick(row(list, 2), 2, 2);
		Intent intent = waitForStarted(main, NoticeDetailsActivity.class);
		NoticeDetailsActivity details = start(NoticeDetailsActivity.class, intent);
		assertEquals("系统维护通知", text(details, R.id.noticeTitle));
		assertEquals(rowText(list, 2, R.id.row_time), text(details, R.id.noticeTime));
		assertEquals("本周六凌晨系统维护，期间暂停交易。", text(details, R.id.noticeContent));
		assertEquals("运营中心", text(details, R.id.noticeSign));
		click(details, R.id.backToMain);
		assertTrue(details.isFinishing());
	}

	@Test
	public void refreshReplyAfterTheScreenIsGoneIsDropped() throws InterruptedException {
		// Touch mode is set and the login is typed in by hand. The main screen is then built from
		// the started intent with an ActivityController, so the test can destroy it at will.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		LoginActivity login = startApp();
		type(login, R.id.account, USER);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.loginBtn);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				waitForStarted(login, MainActivity.class)).setup();
		pump(500);
		pullDown(noticePage(c.get()));
		// the reply is read and handed to the main thread, which runs only once the screen is gone
		long end = System.nanoTime() + 10_000_000_000L;
		// Waits up to 10 seconds for the NoticeLoadThread to end, then destroys the screen and
		// pumps the looper. The test passes if handing the reply to the gone screen throws
		// nothing.
		while (System.nanoTime() < end && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getClass().getSimpleName().equals("NoticeLoadThread")))
			Thread.sleep(20);
		c.pause().stop().destroy();
		pump(500);
	}
}
