/*
 * Exercises the main screen after a real login against StandIns: banner figures and tab counts,
 * the pager and tab strips, the side menu, the product list following quote ticks,
 * pull-to-refresh, floating profit, and account, alert and trade pushes. Where possible, expected
 * values are read back from StandIns (account, price, rows). Static helpers turn a list row into
 * text or a background resource id. liveProducts must run before a test sets prices, and push
 * tests first wait for hasPushClient so that nothing is pushed before the app listens.
 */
package com.rh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.PersonInformationActivity;
import com.rh.app.activity.ProductDetailsActivity;
import com.rh.app.activity.ReportTimeSettingActivity;
import com.rh.app.activity.SettingActivity;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.fragment.ProductListFragment;
import com.rh.app.model.Product;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.yuding.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import org.junit.Test;

import standin.StandIns;

/** Main screen jobs: banner and tabs, side menu, live products, refresh, floating P/L, pushes. */
public class MainScreenJobsTest extends AppTestBase {
	/**
	 * Converts any Number to double first, so Integer and Double values from StandIns maps format
	 * the same way as the banner's two-decimal figures.
	 */
	static String money(Object v) {
		return NumberFormatUtil.formatDecimal(((Number) v).doubleValue(), 2);
	}

	/**
	 * Asks the adapter for a fresh row view on each call, so the text follows the adapter's
	 * current data and not a view already on screen.
	 */
	static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the row's pBid background was inflated from, which tests compare
	 * with the red, blue and grey price drawables.
	 */
	static int background(ListView list, int position) {
		return shadowOf(row(list, position).findViewById(R.id.pBid).getBackground()).getCreatedFromResId();
	}

	/** A phone's windows are in touch mode: the list then keeps its hidden header as the first row. */
	static MainActivity loginByTouch() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		return login(USER, PASSWORD);
	}

	/** Pulls the list down past its header and lets go, as a finger does. */
	static void pullDown(ListView list) {
		// All three events use the current uptime as their down time. The finger moves from y 10
		// to y 900 within 100 ms and lifts there.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 900, 0));
	}

	/** Waits until the quote stream reaches the product list, then stops the random ticks. */
	static ListView liveProducts(MainActivity main) {
		// Ticks are stopped only after bars holds data, so from here on the list changes only when
		// a test sets a price.
		waitUntil("first ticks", () -> !ProductListFragment.instance.bars.isEmpty());
		StandIns.setAutoTicks(false);
		return (ListView) main.findViewById(R.id.productList);
	}

	@Test
	public void mainScreenShowsBannerTabsAndPages() {
		MainActivity main = login(USER, PASSWORD);
		Map<String, Object> acc = StandIns.account(USER);
		assertEquals("10001", text(main, R.id.accountId));
		// The balance field shows balance plus marginUsed from the account, not balance alone.
		assertEquals(money(((Number) acc.get("balance")).doubleValue() + ((Number) acc.get("marginUsed")).doubleValue()),
				text(main, R.id.balance));
		assertEquals(money(acc.get("marginUsed")), text(main, R.id.marginUsed));
		assertEquals(money(acc.get("discretionaryMarginUsed")), text(main, R.id.discretionaryMarginUsed));
		// Each tab shows its title, a newline and its count in parentheses. The counts come from
		// the seeded data: four products, one open order, one pending order, three history orders,
		// four news items and two items on the mail tab.
		assertEquals("商品列表\n(4)", text(main, R.id.tabProduct));
		assertEquals("在手订单\n(1)", text(main, R.id.tabOrder));
		assertEquals("委托订单\n(1)", text(main, R.id.tabDiscretionary));
		assertEquals("历史订单\n(3)", text(main, R.id.tabHistoryOrder));
		assertEquals("市场新闻\n(4)", text(main, R.id.tabNews));
		assertEquals("系统通知\n(2)", text(main, R.id.tabMail));

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The fragment manager holds one fragment per page plus the side menu's, so six pages give
		// seven fragments.
		assertEquals(6, main.getSupportFragmentManager().getFragments().size() - 1); // + the side menu
		click(main, R.id.tabNews);
		pump(300);
		assertEquals(4, pager.getCurrentItem());
		click(main, R.id.tabProduct);
		pump(300);
		assertEquals(0, pager.getCurrentItem());

		// Tapping both right arrows scrolls the two tab strips. The pump and one full draw of the
		// window into a bitmap both run before the scroll offsets and arrow visibility are
		// checked.
		click(main, R.id.top_more_right);
		click(main, R.id.bottom_more_right);
		pump(1000);
		View decor = main.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(main.findViewById(R.id.top_horizontalScrollView).getScrollX() > 0);
		assertTrue(main.findViewById(R.id.bottom_horizontalScrollView).getScrollX() > 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.top_more_left).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.top_more_right).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_more_left).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.bottom_more_right).getVisibility());
		click(main, R.id.bottom_more_left);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.bottom_more_left).getVisibility());
	}

	@Test
	public void sideMenuListsItsRowsAndOpensThem() {
		MainActivity main = login(USER, PASSWORD);
		click(main, R.id.topNav_left);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		ListView menu = (ListView) main.findViewById(R.id.leftSlideMenu);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			rows.add(rowText(menu, i, R.id.menuText));
		// Nine rows in this exact order; the first three open the screens checked below.
		assertEquals("[详细信息, 个人设置, 报表, 出金, 入金, 签约, 解约, 注销, 退出应用]", rows.toString());
		Class<?>[] opens = { PersonInformationActivity.class, SettingActivity.class, ReportTimeSettingActivity.class };
		for (int i = 0; i < opens.length; i++) {
			menu.performItemClick(row(menu, i), i, i);
			// getNextStartedActivity consumes the intent, so each pass sees only the screen its
			// own tap started.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(opens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void productListFollowsTicksAndOpensDetails() {
		MainActivity main = login(USER, PASSWORD);
		ListView list = liveProducts(main);
		assertEquals("现货黄金", rowText(list, 2, R.id.pName));
		double up = StandIns.price("AU") + 1;
		StandIns.setPrice("AU", up);
		// The sell price is the price minus 0.30, formatted with two decimals, with a trailing 0
		// appended. For a price of 281.25, if formatDecimal gives 280.95, the row shows 280.950
		// and the buy price below shows 281.550.
		String sell = NumberFormatUtil.formatDecimal(up - 0.30, 2) + "0";
		waitUntil("AU sell price", () -> rowText(list, 2, R.id.pAsk).equals(sell));
		assertEquals(NumberFormatUtil.formatDecimal(up + 0.30, 2) + "0", rowText(list, 2, R.id.pBid));
		Spanned ask = (Spanned) ((TextView) row(list, 2).findViewById(R.id.pAsk)).getText();
		// Exactly one AbsoluteSizeSpan overlaps the two digits before the last one, the 95 in
		// 280.950.
		assertEquals(1, ask.getSpans(sell.length() - 3, sell.length() - 1, AbsoluteSizeSpan.class).length);
		assertEquals("H:" + NumberFormatUtil.formatDecimal(up, 2), rowText(list, 2, R.id.high));
		assertTrue(rowText(list, 2, R.id.pTime).matches("最后更新: \\d\\d:\\d\\d:\\d\\d"));
		// The pBid background is red after a rise, blue after a fall and grey when the same price
		// arrives again.
		assertEquals(R.drawable.product_price_bg_red, background(list, 2));
		StandIns.setPrice("AU", up - 2);
		waitUntil("AU falls", () -> background(list, 2) == R.drawable.product_price_bg_blue);
		assertEquals("L:" + NumberFormatUtil.formatDecimal(up - 2, 2), rowText(list, 2, R.id.low));
		StandIns.setPrice("AU", up - 2);
		waitUntil("AU unchanged", () -> background(list, 2) == R.drawable.product_price_bg_grey);

		list.performItemClick(row(list, 2), 2, 2);
		Intent details = waitForStarted(main, ProductDetailsActivity.class);
		// The details intent carries the tapped row's Product as a Serializable extra named
		// product.
		assertEquals("AU", ((Product) details.getSerializableExtra("product")).getSymbol());
	}

	/** Sets the product's price and waits until the list's row shows it. */
	static void tickShown(ListView list, int position, String symbol, double price) {
		StandIns.setPrice(symbol, price);
		// This uses the same sell format as above, so the wait ends only once this exact price is
		// drawn.
		String sell = NumberFormatUtil.formatDecimal(price - 0.30, 2) + "0";
		waitUntil(symbol + " at " + price, () -> rowText(list, position, R.id.pAsk).equals(sell));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void quotesKeepComingAfterAScreenOpensMidTickAndAfterABadQuote() throws Exception {
		MainActivity main = login(USER, PASSWORD);
		ListView list = liveProducts(main);
		Handler late = new Handler(Looper.getMainLooper());
		// This handler registers a second one from inside sendMessageAtTime, that is, while the
		// receiver is handing out a tick; later ticks must still reach the list.
		MainActivity.tickReceiver.addHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message m, long uptimeMillis) {
				MainActivity.tickReceiver.addHandler(late); // another screen registers while this tick is dispatched
				return super.sendMessageAtTime(m, uptimeMillis);
			}
		});
		double au = StandIns.price("AU");
		tickShown(list, 2, "AU", au + 1);
		// Reflection reaches the private market object of StandIns and its quotes queue, so the
		// test can slip in one line with fewer fields than a full quote.
		Field market = StandIns.class.getDeclaredField("market");
		market.setAccessible(true);
		Field quotes = market.getType().getDeclaredField("quotes");
		quotes.setAccessible(true);
		((Queue<String>) quotes.get(market.get(null))).add("AU,1,2"); // a quote cut short
		// The price set after the short quote must still appear, so one bad line must stop neither
		// the receiver nor the list.
		tickShown(list, 2, "AU", au + 2);
	}

	@Test
	public void pullToRefreshRebuildsProductList() {
		MainActivity main = loginByTouch();
		ListView list = (ListView) main.findViewById(R.id.productList);
		pullDown(list);
		waitForToast("刷新产品列表成功");
		assertEquals("商品列表\n(4)", text(main, R.id.tabProduct));
		assertEquals("现货黄金", ProductListFragment.symbolProductIds.get("AU"));

		// One failed customerReadProduct makes the second pull report failure. The list keeps its
		// five rows, the four products plus the header that touch mode keeps.
		StandIns.failNext("customerReadProduct", 1, "服务器错误");
		pullDown(list);
		waitForToast("刷新产品列表失败");
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void floatingProfitFollowsTicks() {
		MainActivity main = login(USER, PASSWORD);
		liveProducts(main);
		double balance = ((Number) StandIns.account(USER).get("balance")).doubleValue();
		StandIns.setPrice("AU", 279.50); // 2 lots bought at 279.80, contract 1000
		// The floating result is (279.50 - 279.80) × 2 lots × 1000 = -0.30 × 2000 = -600.00.
		waitUntil("loss shown", () -> text(main, R.id.profit).equals("-600.00"));
		// Free margin is the balance plus the floating result, here balance - 600.
		assertEquals(NumberFormatUtil.formatDecimal(balance - 600, 2), text(main, R.id.marginFree));
		waitUntil("push client", () -> StandIns.hasPushClient(USER));
		// Raising cash by 1000 and pushing an account update checks that the reload adds the
		// floating result on top, giving balance + 1000 - 600.
		StandIns.setCash(USER, StandIns.cash(USER) + 1000);
		StandIns.push(USER, "UPDATE_ACCOUNT", "隔夜利息已结算", null); // the reloaded account keeps the floating P/L
		waitUntil("free margin", () -> text(main, R.id.marginFree).equals(NumberFormatUtil.formatDecimal(balance + 1000 - 600, 2)));
		// updateProfit can be called directly and formats with two decimals, so -0.4 shows as
		// -0.40.
		main.updateProfit(-0.4);
		assertEquals("-0.40", text(main, R.id.profit));
	}

	@Test
	public void accountAndAlertPushesReloadTheAccount() {
		MainActivity main = login(USER, PASSWORD);
		waitUntil("push client", () -> StandIns.hasPushClient(USER));
		StandIns.setCash(USER, StandIns.cash(USER) + 1000);
		Map<String, Object> acc = StandIns.account(USER);
		// The expected banner value is taken after setCash, so it already includes the extra 1000.
		String balance = money(((Number) acc.get("balance")).doubleValue() + ((Number) acc.get("marginUsed")).doubleValue());
		StandIns.push(USER, "UPDATE_ACCOUNT", "隔夜利息已结算", null);
		waitUntil("banner refresh", () -> text(main, R.id.balance).equals(balance));
		assertEquals("隔夜利息已结算", latestToast());

		Map<String, Object> alert = new HashMap<String, Object>();
		alert.put("alertDiscretionaryDealPercent", 1);
		alert.put("alertTPSLDealPercent", 2);
		alert.put("alertCloseOutPercent", 3);
		alert.put("alertQuotationPercent", 4);
		alert.put("alertQuotationInterval", 60);
		alert.put("isAlertDiscretionaryDeal", false);
		alert.put("isAlertTPSLDeal", true);
		alert.put("isAlertCloseOut", true);
		alert.put("isAlertQuotation", false);
		StandIns.operate(USER, "customerUpdateAlert", alert);
		// Waiting on two fields and then checking a third shows that the update push reloaded the
		// alert settings into the main screen.
		waitUntil("alerts reloaded", () -> main.alertCloseOutPercent == 3 && main.alertQuotationInterval == 60);
		assertEquals(false, main.alertDiscretionaryDeal);
	}

	static void waitForToastStart(String text) {
		// String.valueOf turns a missing toast into the text null, so the wait keeps polling
		// instead of throwing.
		waitUntil("toast " + text, () -> String.valueOf(latestToast()).startsWith(text));
	}

	static int orderId(List<Map<String, Object>> rows) {
		return ((Number) rows.get(0).get("orderId")).intValue();
	}

	@Test
	public void tradePushesShowToastsAndUpdateLists() {
		MainActivity main = login(USER, PASSWORD);
		ListView list = liveProducts(main);
		waitUntil("push client", () -> StandIns.hasPushClient(USER));
		// Read before any new pending order exists, so this is the seeded order's id.
		int seededPending = orderId(StandIns.rows(USER, "pending"));
		double au = StandIns.price("AU");
		// One map is reused for every operation below, so later calls also carry the keys that
		// earlier ones put in it.
		Map<String, Object> a = new HashMap<String, Object>();
		a.put("productId", 2);
		a.put("openLots", 1);
		a.put("takeProfitPrice", 0);
		a.put("stopLossPrice", 0);
		int id = orderId(StandIns.operate(USER, "customerBuyOpenMarket", a));
		waitForToastStart("市价开仓成功,订单号:" + id + ",");
		// Open orders go from one to two, and the banner's margin must then match what StandIns
		// now reports.
		waitUntil("order list", () -> text(main, R.id.tabOrder).equals("在手订单\n(2)"));
		Object used = StandIns.account(USER).get("marginUsed");
		waitUntil("banner margin", () -> text(main, R.id.marginUsed).equals(money(used)));
		a.put("orderId", id);
		a.put("takeProfitPrice", au + 2);
		a.put("stopLossPrice", au - 2);
		StandIns.operate(USER, "customerUpdateTakeProfitStopLoss", a);
		waitForToastStart("在手订单修改止盈止损,订单号:" + id + ",止盈价格:" + NumberFormatUtil.formatDecimal(au + 2, 2));
		a.put("closeLots", 1);
		StandIns.operate(USER, "customerBuyCloseMarket", a);
		waitForToastStart("平仓成功,订单号:" + id + ",");
		// Closing moves the order: open orders go back to one and history goes from three to four.
		waitUntil("lists after close", () -> text(main, R.id.tabOrder).equals("在手订单\n(1)")
				&& text(main, R.id.tabHistoryOrder).equals("历史订单\n(4)"));

		a.put("takeProfitPrice", 0);
		a.put("stopLossPrice", 0);
		a.put("discretionaryPrice", au + 1);
		a.put("dateExpire", System.currentTimeMillis() + 3600000L);
		int pending = orderId(StandIns.operate(USER, "customerBuyLimit", a));
		waitForToastStart("创建委托单成功,订单号:" + pending + ",");
		waitUntil("pending list", () -> text(main, R.id.tabDiscretionary).equals("委托订单\n(2)"));
		a.put("orderId", pending);
		a.put("discretionaryPrice", au + 2);
		StandIns.operate(USER, "customerUpdateDiscretionaryOrder", a);
		waitForToastStart("更新委托订单,订单号:" + pending + ",委托价格:" + NumberFormatUtil.formatDecimal(au + 2, 2));
		// Moving the price to the limit price au + 2 fills the pending order, so pending drops to
		// one and open rises to two.
		StandIns.setPrice("AU", au + 2);
		waitForToastStart("委托开仓成功,");
		waitUntil("filled", () -> text(main, R.id.tabDiscretionary).equals("委托订单\n(1)")
				&& text(main, R.id.tabOrder).equals("在手订单\n(2)"));
		a.put("orderId", seededPending);
		StandIns.operate(USER, "customerDeleteDiscretionaryOrder", a);
		waitForToast(seededPending + "号委托订单已作废");
		waitUntil("pending removed", () -> text(main, R.id.tabDiscretionary).equals("委托订单\n(0)"));

		double last = StandIns.price("AU");
		Map<String, Object> fix = new HashMap<String, Object>();
		fix.put("symbol", "AU");
		fix.put("date", System.currentTimeMillis());
		fix.put("high", last + 3);
		fix.put("low", last - 3);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(fix);
		// the stand-in sends its own fix every 10 s: push this one (and the tick that shows it) until the row shows it
		String high = "H:" + NumberFormatUtil.formatDecimal(last + 3, 2);
		// next holds the earliest real time for the next resend. Starting at 0 makes the first
		// pass send at once, and after that pushes go out at most once a second.
		long[] next = { 0 };
		waitUntil("fixed high", () -> {
			if (System.nanoTime() > next[0]) {
				next[0] = System.nanoTime() + 1_000_000_000L;
				StandIns.push(USER, "QUOTATION_FIX", "", rows);
				StandIns.setPrice("AU", last);
			}
			return rowText(list, 2, R.id.high).equals(high);
		});
		assertEquals(high, rowText(list, 2, R.id.high));
		// The low comes from the same fix, three below the last price.
		assertEquals("L:" + NumberFormatUtil.formatDecimal(last - 3, 2), rowText(list, 2, R.id.low));
	}

	@Test
	public void dialogWithoutNegativeButtonShowsItsMessage() {
		Dialog d = new DialogBuilder(startApp()).setTitle("提示").setMessage("已保存")
				.setPositiveButton(R.string.submit, null).create();
		View v = d.getWindow().getDecorView();
		assertEquals("已保存", ((TextView) v.findViewById(R.id.message)).getText().toString());
		// Without setNegativeButton, the negative button is GONE, not merely invisible.
		assertEquals(View.GONE, v.findViewById(R.id.negativeButton).getVisibility());
	}

	@Test
	public void productListFollowsTicksUnderACommaLocale() {
		Locale before = Locale.getDefault();
		// German formatting writes decimals with a comma, and a tick must still turn the AU row
		// red. The finally block restores the locale so that no later test inherits it.
		Locale.setDefault(Locale.GERMANY);
		try {
			MainActivity main = login(USER, PASSWORD);
			ListView list = liveProducts(main);
			StandIns.setPrice("AU", StandIns.price("AU") + 1);
			waitUntil("AU rises", () -> background(list, 2) == R.drawable.product_price_bg_red);
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void tradePushesReachListsThatFailedToLoad() {
		// The first loads of open and pending orders each fail once during login.
		StandIns.failNext("customerReadOrder", 1, "服务器错误");
		StandIns.failNext("customerReadDiscretionaryOrder", 1, "服务器错误");
		MainActivity main = login(USER, PASSWORD);
		liveProducts(main);
		waitUntil("push client", () -> StandIns.hasPushClient(USER));
		int seededPending = orderId(StandIns.rows(USER, "pending"));
		Map<String, Object> a = new HashMap<String, Object>();
		a.put("productId", 2);
		a.put("openLots", 1);
		a.put("takeProfitPrice", 0);
		a.put("stopLossPrice", 0);
		int id = orderId(StandIns.operate(USER, "customerBuyOpenMarket", a));
		// A trade push must still produce its toast even though the open-order list failed to
		// load.
		waitForToastStart("市价开仓成功,订单号:" + id + ",");
		a.put("orderId", seededPending);
		StandIns.operate(USER, "customerDeleteDiscretionaryOrder", a);
		// Deleting the seeded pending order must likewise still produce its toast even though that
		// list failed to load.
		waitForToast(seededPending + "号委托订单已作废");
	}
}
