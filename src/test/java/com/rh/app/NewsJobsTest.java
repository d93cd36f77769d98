package com.rh.app;

import static com.rh.app.MainScreenJobsTest.loginByTouch;
import static com.rh.app.MainScreenJobsTest.pullDown;
import static com.rh.app.MainScreenJobsTest.row;
import static com.rh.app.MainScreenJobsTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.NewsDetailsActivity;
import com.rh.app.base.SysApplication;
import com.rh.app.yuding.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;

/** Market news jobs: today's list, refresh, live news, details. */
public class NewsJobsTest extends AppTestBase {
	/**
	 * Selects the news tab first, so the list being read or pulled is the one on screen.
	 */
	static ListView newsPage(MainActivity main) {
		click(main, R.id.tabNews);
		return (ListView) main.findViewById(R.id.newList);
	}

	@Test
	public void newsListShowsTodaysNewsNewestFirst() {
		MainActivity main = login(USER, PASSWORD);
		ListView list = newsPage(main);
		assertEquals("市场新闻\n(4)", text(main, R.id.tabNews));
		List<String> titles = new ArrayList<String>();
		for (int i = 1; i <= 4; i++) {
			titles.add(rowText(list, i, R.id.row_title));
			// Times must be in the fixed-width "yyyy-MM-dd HH:mm" form, so plain string comparison
			// orders them, which the check below relies on.
			assertTrue(rowText(list, i, R.id.row_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
			if (i > 1) // newest first (the stand-in dates them 10 minutes apart, none before midnight)
				assertTrue(rowText(list, i - 1, R.id.row_time).compareTo(rowText(list, i, R.id.row_time)) >= 0);
		}
		assertTrue(titles.contains("【技术分析】白银短线关注5800关口") && titles.contains("【早间快讯】贵金属窄幅震荡"));
		int i = titles.indexOf("【技术分析】白银短线关注5800关口") + 1;
		assertEquals("白银短线在5800附近震荡，上破可看高一线，下破则需谨慎。", rowText(list, i, R.id.row_content));
	}

	@Test
	public void pullDownRereadsTheNews() {
		MainActivity main = loginByTouch();
		ListView list = newsPage(main);
		pullDown(list);
		waitForToast("刷新新闻列表成功");
		assertEquals("市场新闻\n(4)", text(main, R.id.tabNews));

		StandIns.failNext("customerReadNews", 1, "服务器错误");
		pullDown(list);
		waitForToast("刷新新闻列表失败");
		// After a failed refresh the list keeps its content: five adapter rows, the four news
		// items plus the row at position 0.
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void publishedNewsAppearsInTheOpenList() {
		MainActivity main = login(USER, PASSWORD);
		ListView list = newsPage(main);
		long[] sent = { 0 };
		// the news stream drops items published before the page's subscriber has joined: publish again until one arrives
		waitUntil("live news", () -> {
			// Publishes at most once every three seconds until the count reaches 5, after which
			// the new item must be the first row.
			if (System.nanoTime() - sent[0] > 3_000_000_000L) {
				sent[0] = System.nanoTime();
				StandIns.addNews("【突发】现货黄金快速拉升", "黄金短线快速拉升，注意风险。");
			}
			return text(main, R.id.tabNews).equals("市场新闻\n(5)");
		});
		assertEquals("【突发】现货黄金快速拉升", rowText(list, 1, R.id.row_title));
		assertEquals("黄金短线快速拉升，注意风险。", rowText(list, 1, R.id.row_content));
	}

	@Test
	public void tappedNewsOpensItsDetailsAndBackReturns() throws Exception {
		MainActivity main = login(USER, PASSWORD);
		ListView list = newsPage(main);
		// Row 2 is tapped, and the intent the main screen sent is used to build the details
		// screen. Its title, time and content must equal that row's.
		list.performItemClick(row(list, 2), 2, 2);
		Intent intent = waitForStarted(main, NewsDetailsActivity.class);
		NewsDetailsActivity details = start(NewsDetailsActivity.class, intent);
		assertEquals(rowText(list, 2, R.id.row_title), text(details, R.id.newsTitle));
		assertEquals(rowText(list, 2, R.id.row_time), text(details, R.id.newsTime));
		assertEquals(rowText(list, 2, R.id.row_content), text(details, R.id.newsContent));
		assertTrue(text(details, R.id.newsContent).length() > 10);
		click(details, R.id.backToMain);
		assertTrue(details.isFinishing());
		// Leaving by the back control finishes the screen with the left_enter and right_leave
		// transitions.
		assertEquals(R.anim.left_enter, shadowOf(details).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.right_leave, shadowOf(details).getPendingTransitionExitAnimationResourceId());

		// A second details screen is built from the same intent to check that the hardware back
		// key takes the same path.
		ActivityController<NewsDetailsActivity> c = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup();
		NewsDetailsActivity again = c.get();
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		assertEquals(R.anim.left_enter, shadowOf(again).getPendingTransitionEnterAnimationResourceId());
		c.pause().stop().destroy(); // the finished screen is destroyed: the application lets go of it
		// The private list SysApplication.activities is read by reflection to show that the
		// destroyed screen was removed.
		Field activities = SysApplication.class.getDeclaredField("activities");
		activities.setAccessible(true);
		assertFalse(((List<?>) activities.get(again.getApplication())).contains(again));
	}
}
