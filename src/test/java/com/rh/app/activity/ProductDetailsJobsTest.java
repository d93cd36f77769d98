/*
 * Opens a product's details screen from the main list and checks its chart against bars and prices
 * supplied through the StandIns services. A Screen canvas records what the chart draws instead of
 * pixels. Gestures are sent as built MotionEvents, ticks come through StandIns.setPrice or as
 * messages to the activity's handler, and the chart's private fields are read by reflection.
 * Chart, PriceBar and ProductDetailsActivity keep static state, so every test resets it
 * afterwards. History requests are counted in the service's method log, which shows how often the
 * screen asked for bars.
 */
package com.rh.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rh.app.AppTestBase;
import com.rh.app.chart.Chart;
import com.rh.app.chart.PriceBar;
import com.rh.app.chart.TickRecord;
import com.rh.app.model.Product;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.util.SettingsStore;
import com.rh.app.yuding.android.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** Product details and chart jobs, on a 720x1280 screen. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductDetailsJobsTest extends AppTestBase {
	/**
	 * Entry written to the method log for each history request by this user.
	 */
	private static final String HISTORY = USER + " customerReadHistoricalData";

	/**
	 * The statics outlive the activity. Without this reset, a crosshair, zoom, period or loading
	 * flag left by one test would change the next.
	 */
	@After
	public void resetChartStatics() {
		Chart.showCrosshair = false;
		Chart.touching = false;
		Chart.scrollToEnd = false;
		Chart.minutesPerBar = 1;
		PriceBar.barWidth = 15;
		ProductDetailsActivity.loading = false;
		ProductDetailsActivity.instance = null;
		ProductDetailsActivity.symbol = null;
	}

	private ProductDetailsActivity open(String symbol) {
		return open(symbol, null);
	}

	/**
	 * Logs in, saves the offered periods (if given), taps the product's row in the list and waits for the details
	 * screen's first history load.
	 */
	private ProductDetailsActivity open(String symbol, String periods) {
		// Ticks are off, so the last bar's close equals StandIns.price for the symbol.
		StandIns.setAutoTicks(false);
		MainActivity main = login(USER, PASSWORD);
		if (periods != null)
			new SettingsStore(app()).setBarPeriodType(periods); // (its file name is known once the app has started)
		// Waits until the list holds more than four products, then walks from the first row after
		// the headers until the symbol matches. The symbol must be in the list.
		ListView list = waitFor("product list", () -> {
			ListView l = (ListView) main.findViewById(R.id.productList);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 4 ? l : null;
		});
		int pos = list.getHeaderViewsCount();
		while (!((Product) list.getAdapter().getItem(pos)).getSymbol().equals(symbol))
			pos++;
		// The view passed is the first visible child, whichever row matched. The position carries
		// the chosen product.
		list.performItemClick(list.getChildAt(0), pos, pos);
		ProductDetailsActivity d = start(ProductDetailsActivity.class, waitForStarted(main, ProductDetailsActivity.class));
		// The first history load has finished once the progress bar is gone.
		waitUntil("history", () -> d.progressBar.getVisibility() == View.GONE);
		return d;
	}

	private static List<PriceBar> bars(ProductDetailsActivity d) {
		@SuppressWarnings("unchecked")
		List<PriceBar> l = d.getBars();
		return l;
	}

	private static PriceBar last(ProductDetailsActivity d) {
		return bars(d).get(bars(d).size() - 1);
	}

	/** A canvas that keeps what the chart writes and the colours of its rectangles and lines. */
	static class Screen extends Canvas {
		/**
		 * Texts keep their drawing order. selectedBar and the indicator test rely on that when
		 * they index from a legend.
		 */
		final List<String> texts = new ArrayList<String>();
		final List<Integer> rectColors = new ArrayList<Integer>();
		final List<float[]> lines = new ArrayList<float[]>();
		final List<Paint> linePaints = new ArrayList<Paint>();

		Screen() {
			// 720x1280 pixels matches the configured screen of 360x640 dp at xhdpi, which is two
			// pixels per dp.
			super(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawRect(float l, float t, float r, float b, Paint paint) {
			rectColors.add(paint.getColor());
		}

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
			lines.add(new float[] { x1, y1, x2, y2 });
			linePaints.add(paint);
		}

		/**
		 * Returns the first recorded text with the prefix, or null when none was drawn.
		 */
		String startingWith(String prefix) {
			for (String t : texts)
				if (t.startsWith(prefix))
					return t;
			return null;
		}
	}

	private static Screen draw(ProductDetailsActivity d) {
		Screen s = new Screen();
		d.chart.draw(s);
		return s;
	}

	/** One touch event on the chart; xy holds x, y of each pointer. */
	private static void touch(View v, int action, float... xy) {
		// Pointers are half the number of coordinates. For example, four floats make two pointers
		// with ids 0 and 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		long now = android.os.SystemClock.uptimeMillis();
		// Down time and event time are the same instant, so each event carries no duration of its
		// own.
		MotionEvent e = MotionEvent.obtain(now, now, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void drag(View v, float fromX, float toX, float y) throws InterruptedException {
		Thread.sleep(250); // apart from the last tap (real clock), so no double tap
		touch(v, MotionEvent.ACTION_DOWN, fromX, y);
		touch(v, MotionEvent.ACTION_MOVE, toX, y);
		touch(v, MotionEvent.ACTION_UP, toX, y);
	}

	/** Two fingers 300 px high around x = 250, their distance going from `from` to `to`. */
	private static void pinch(View v, float from, float to) throws InterruptedException {
		Thread.sleep(250);
		// The second finger goes down at the starting spread, both fingers move to the target
		// spread, then they lift in reverse order. For example, pinch(v, 100, 200) moves the
		// fingers from x 200 and 300 to x 150 and 350.
		touch(v, MotionEvent.ACTION_DOWN, 250 - from / 2, 300);
		touch(v, MotionEvent.ACTION_POINTER_2_DOWN, 250 - from / 2, 300, 250 + from / 2, 300);
		touch(v, MotionEvent.ACTION_MOVE, 250 - to / 2, 300, 250 + to / 2, 300);
		touch(v, MotionEvent.ACTION_POINTER_2_UP, 250 - to / 2, 300, 250 + to / 2, 300);
		touch(v, MotionEvent.ACTION_UP, 250 - to / 2, 300);
	}

	/** The chart's own state (its visible index, zoom, crosshair). */
	private static Object get(Chart c, String name) {
		try {
			// A misspelled field name fails the test with an AssertionError.
			Field f = Chart.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(c);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static int field(Chart c, String name) {
		return ((Number) get(c, name)).intValue();
	}

	private static double ma5(List<PriceBar> b, int i) {
		// Mean close of bars i-4 through i, so i must be at least 4.
		double s = 0;
		for (int k = i - 4; k <= i; k++)
			s += b.get(k).getClose();
		return s / 5;
	}

	private static long count(String method) {
		// Counts exact matches in the method log, so each history request adds one.
		return StandIns.methods().stream().filter(method::equals).count();
	}

	@Test
	public void tappingProductShowsDetailsAndDrawsLoadedHistory() {
		ProductDetailsActivity d = open("AU");
		assertEquals("现货黄金", text(d, R.id.topNav_middle));
		assertEquals("现货黄金", text(d, R.id.pName));
		assertEquals("点差 : 0.3", text(d, R.id.Spread));
		// Opening the screen makes exactly one history request, which returns a page of 300 bars.
		assertEquals(1, count(HISTORY));
		assertEquals(300, bars(d).size());
		assertEquals(View.VISIBLE, d.chart.getVisibility());
		PriceBar last = last(d);
		assertEquals(StandIns.price("AU"), last.getClose(), 1e-9);
		assertEquals("H:" + NumberFormatUtil.formatDecimal(last.getHigh(), 2), text(d, R.id.high)); // the loaded bar
		// The bid label is the price plus the 0.3 spread at two decimals with a "0" appended. For
		// example, 280 is shown as 280.300.
		assertEquals(NumberFormatUtil.formatDecimal(StandIns.price("AU") + 0.3, 2) + "0", text(d, R.id.pBid));
		assertEquals(60000L, last.getTime() - bars(d).get(298).getTime()); // m1, the first saved period
		assertEquals(ma5(bars(d), 299), last.getMa5(), 1e-9);
		Screen s = draw(d);
		// The legend shows MA5 rounded, hence the 0.006 tolerance.
		assertEquals(last.getMa5(), Double.parseDouble(s.startingWith("MA5:").substring(4)), 0.006);
		assertTrue(s.startingWith("VOLUME: ") != null);
	}

	@Test
	public void ticksExtendTheLastBarOrStartANewOne() throws InterruptedException {
		ProductDetailsActivity d = open("AU");
		int n = bars(d).size();
		long m0 = last(d).getTime();
		if (System.currentTimeMillis() % 60000 > 58000) // the clock is real: not at the turn of a minute
			Thread.sleep(2500);
		// Decides the expected outcome of the tick below: in the same minute it extends the last
		// bar, otherwise it adds one.
		boolean sameMinute = System.currentTimeMillis() / 60000 == m0 / 60000;
		StandIns.setPrice("AU", 281.20);
		waitUntil("tick", () -> last(d).getClose() == 281.20);
		assertEquals(sameMinute ? n : n + 1, bars(d).size());
		assertTrue(last(d).getHigh() >= 281.20);
		assertEquals(ma5(bars(d), bars(d).size() - 1), last(d).getMa5(), 1e-9);
		assertEquals(NumberFormatUtil.formatDecimal(281.20 + 0.3, 2) + "0", text(d, R.id.pBid));
		// a tick of the next minute, as TickReceiver hands it over, starts a new bar
		n = bars(d).size();
		// Start of the minute after the last bar's end, plus one second. An end at 10:00:30 gives
		// 10:01:01.
		long next = (last(d).endDate.getTimeInMillis() / 60000 + 1) * 60000 + 1000;
		Bundle b = new Bundle();
		b.putSerializable("Tick", new TickRecord("AU", next, 281.70, 3, 280, 1.7f, 280, 3));
		// What 1 with a serializable "Tick" extra is the form in which the handler takes a tick.
		Message m = d.handler.obtainMessage(1);
		m.setData(b);
		d.handler.sendMessage(m);
		waitUntil("new bar", () -> last(d).getClose() == 281.70);
		assertEquals(n + 1, bars(d).size());
		assertEquals(281.70, last(d).getOpen(), 1e-9);
		// The new bar's MA5 is computed over the four bars before it and itself.
		assertEquals(ma5(bars(d), n), last(d).getMa5(), 1e-9);
		assertEquals("H:" + NumberFormatUtil.formatDecimal(281.70, 2), text(d, R.id.high));
	}

	@Test
	public void periodButtonReloadsBarsOfThatPeriod() {
		ProductDetailsActivity d = open("AU");
		RadioButton m5 = (RadioButton) d.findViewById(R.id.m5);
		assertEquals("m5", m5.getText().toString());
		// Switching period shows the progress bar at once and makes the second history request.
		m5.performClick();
		assertEquals(View.VISIBLE, d.progressBar.getVisibility());
		waitUntil("m5 bars", () -> d.progressBar.getVisibility() == View.GONE);
		assertEquals(2, count(HISTORY));
		assertEquals(300, bars(d).size());
		assertEquals(5 * 60000L, last(d).getTime() - bars(d).get(298).getTime());
		// The static minutesPerBar follows the chosen period.
		assertEquals(5, Chart.minutesPerBar);
		assertTrue(m5.isChecked());
		assertEquals(View.VISIBLE, d.chart.getVisibility());
	}

	@Test
	public void failedHistoryLoadShowsMessageAndLeavesButtonsWorking() {
		// The next history request fails with this message, so the first load shows an error and
		// no chart.
		StandIns.failNext("customerReadHistoricalData", 1, "参数错误");
		ProductDetailsActivity d = open("AU");
		assertEquals("获取历史行情失败", latestToast());
		// A failed load must clear the loading flag. Otherwise the period buttons below could not
		// request again.
		assertFalse(ProductDetailsActivity.loading);
		assertEquals(View.INVISIBLE, d.chart.getVisibility());
		StandIns.failNext("customerReadHistoricalData", 1, "参数错误");
		click(d, R.id.m5);
		waitUntil("second failure", () -> count(HISTORY) == 2 && d.progressBar.getVisibility() == View.GONE);
		assertFalse(ProductDetailsActivity.loading);
		// The third request succeeds, and the m30 bars come one per 30 minutes.
		click(d, R.id.m30);
		waitUntil("m30 bars", () -> bars(d) != null && d.chart.getVisibility() == View.VISIBLE);
		assertEquals(30 * 60000L, last(d).getTime() - bars(d).get(298).getTime());
	}

	@Test
	public void chartSettingChangesOfferedPeriods() {
		ProductDetailsActivity d = open("AU");
		click(d, R.id.m30);
		// Waits for the m30 load, so the later reset to the first button has a different period to
		// return to.
		waitUntil("m30 bars", () -> count(HISTORY) == 2 && !ProductDetailsActivity.loading);
		click(d, R.id.more);
		Intent request = waitForStarted(d, ChartSettingActvity.class);
		ChartSettingActvity s = start(ChartSettingActvity.class, request);
		ListView list = (ListView) s.findViewById(R.id.chartSetting_list);
		// All nine periods are listed, whichever are enabled.
		assertEquals(9, list.getCount());
		assertEquals("1分钟(m1)", ((TextView) list.getChildAt(0).findViewById(R.id.textView)).getText().toString());
		list.getChildAt(0).findViewById(R.id.checkBox).performClick(); // untick m1
		list.getChildAt(8).findViewById(R.id.checkBox).performClick(); // tick MN1
		click(s, R.id.btn_commit);
		assertTrue(s.isFinishing());
		// Starting from 1,2,4,5,6,7, unticking 1 and ticking 9 saves 2,4,5,6,7,9, which is still
		// six periods.
		assertEquals("2,4,5,6,7,9", String.join(",", new SettingsStore(app()).getBarPeriodTypes()));
		// Hands the settings screen's result back to the details screen, as the framework would on
		// return.
		shadowOf(d).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		// The six buttons take the saved periods in order. The first button is checked, and its
		// period, m5, is loaded as the third request.
		int[] ids = { R.id.m1, R.id.m5, R.id.m30, R.id.h1, R.id.h4, R.id.d1 };
		String[] labels = { "m5", "m30", "H1", "H4", "D1", "MN1" };
		for (int i = 0; i < 6; i++)
			assertEquals(labels[i], ((RadioButton) d.findViewById(ids[i])).getText().toString());
		assertTrue(((RadioButton) d.findViewById(R.id.m1)).isChecked());
		assertEquals(0, d.checkedButtonIndex);
		waitUntil("m5 bars", () -> count(HISTORY) == 3 && d.chart.getVisibility() == View.VISIBLE);
		assertEquals(5 * 60000L, last(d).getTime() - bars(d).get(298).getTime());
	}

	@Test
	public void chartSettingKeepsOneToSixPeriods() {
		// Opened on its own, with no login, so the saved periods are the defaults.
		ChartSettingActvity s = start(ChartSettingActvity.class, new Intent(app(), ChartSettingActvity.class));
		ListView list = (ListView) s.findViewById(R.id.chartSetting_list);
		// Row 2 (m15) is off by default. Ticking it would make seven periods, so the box stays
		// clear and the six-period message appears.
		CheckBox m15 = (CheckBox) list.getChildAt(2).findViewById(R.id.checkBox);
		assertFalse(m15.isChecked());
		m15.performClick();
		assertFalse(m15.isChecked());
		assertEquals("最多可开启6个时期", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText());
		ShadowDialog.getLatestDialog().dismiss();
		// Unticking rows 0, 1, 3, 4 and 5 leaves only row 6, D1. Unticking that is refused, so the
		// committed list is "7".
		for (int i : new int[] { 0, 1, 3, 4, 5 })
			list.getChildAt(i).findViewById(R.id.checkBox).performClick();
		CheckBox d1 = (CheckBox) list.getChildAt(6).findViewById(R.id.checkBox);
		d1.performClick();
		assertTrue(d1.isChecked());
		assertEquals("最少也需要一个周期", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText());
		click(s, R.id.btn_commit);
		assertEquals("7", new SettingsStore(app()).getBarPeriodTypes()[0]);
	}

	@Test
	public void indicatorButtonsSwitchTheLowerPanel() {
		ProductDetailsActivity d = open("AU");
		int[] ids = { R.id.macd, R.id.kdj, R.id.rsi, R.id.wr, R.id.vol };
		String[] legends = { "DIF:", "K:", "RSI6:", "WR10:", "VOLUME: " };
		for (int i = 0; i < ids.length; i++) {
			click(d, ids[i]);
			Screen s = draw(d);
			assertTrue(legends[i], s.startingWith(legends[i]) != null);
			if (i >= 1 && i <= 3) { // middle line of KDJ / RSI / WR: (max + min) / 2, drawn just before the MA legend
				int m = s.texts.indexOf(s.startingWith("MA5:"));
				// The three values drawn just before the MA5 legend are middle, minimum and
				// maximum. Thousands commas are removed before parsing.
				double mid = Double.parseDouble(s.texts.get(m - 3).replace(",", ""));
				double min = Double.parseDouble(s.texts.get(m - 2).replace(",", ""));
				double max = Double.parseDouble(s.texts.get(m - 1).replace(",", ""));
				assertEquals(legends[i], (max + min) / 2, mid, 0.011);
			}
		}
	}

	@Test
	public void gesturesScrollZoomAndCrosshair() throws InterruptedException {
		ProductDetailsActivity d = open("AU");
		Chart c = d.chart;
		draw(d);
		// The first draw sets the visible index to the newest of the 300 bars.
		assertEquals(299, field(c, "currentIndex"));
		drag(c, 300, 500, 300); // 200 px to the right: 10 bars back
		assertEquals(289, field(c, "currentIndex"));

		pinch(c, 100, 200); // spread: zoom in
		// barScale works as a zoom index. Spreading lowered it from 5 to 4, and pinching raised it
		// back to 5.
		assertEquals(4, field(c, "barScale"));
		pinch(c, 200, 50); // pinch: zoom out
		assertEquals(5, field(c, "barScale"));

		// Keeps the double tap apart from the pinch's last touch.
		Thread.sleep(250);
		for (int i = 0; i < 2; i++) { // double tap
			touch(c, MotionEvent.ACTION_DOWN, 400, 400);
			touch(c, MotionEvent.ACTION_UP, 400, 400);
		}
		assertTrue(Chart.showCrosshair);
		int first = selectedBar(d, draw(d));
		int x = field(c, "crosshairX");
		// Starts on the crosshair and moves 5 × (barWidth + 1) pixels, which is 80 px at barWidth
		// 15.
		drag(c, x, x + 5 * (PriceBar.barWidth + 1), 200); // from the crosshair's centre: moves it 5 bars right
		assertEquals(first + 5, selectedBar(d, draw(d)));

		Thread.sleep(250);
		for (int i = 0; i < 2; i++) {
			touch(c, MotionEvent.ACTION_DOWN, 400, 400);
			touch(c, MotionEvent.ACTION_UP, 400, 400);
		}
		// A second double tap hides the crosshair, and with it the info box.
		assertFalse(Chart.showCrosshair);
		assertEquals(null, draw(d).startingWith("开盘:"));
	}

	@Test
	public void flatPricesAndAnEmptyListKeepTheChartWorking() throws InterruptedException {
		ProductDetailsActivity d = open("AU");
		// With every price equal, the chart's price range is zero.
		for (PriceBar b : bars(d)) { // a flat market: every bar at one price
			b.setOpen(280);
			b.setHigh(280);
			b.setLow(280);
			b.setClose(280);
		}
		Screen[] s = new Screen[1];
		// Drawing runs on a daemon thread joined for at most 10 s, so a drawing loop that never
		// ends fails this test instead of blocking the run.
		Thread t = new Thread(() -> s[0] = draw(d));
		t.setDaemon(true);
		t.start();
		t.join(10000);
		assertFalse("drawing a flat chart never ends", t.isAlive());
		// No line may have a NaN y coordinate, even though the price range is zero.
		for (float[] l : s[0].lines)
			assertFalse(Float.isNaN(l[1]) || Float.isNaN(l[3]));

		bars(d).clear(); // no bars (the list still there): spreading two fingers only zooms in
		pinch(d.chart, 100, 200);
		assertEquals(4, field(d.chart, "barScale"));
	}

	/** Checks the crosshair's info box against the bar of its time and returns that bar's index. */
	private static int selectedBar(ProductDetailsActivity d, Screen s) {
		// The bar's time is the fourth text after the opening-price label. It must start with
		// MM/dd HH:mm followed by two spaces.
		String when = s.texts.get(s.texts.indexOf(s.startingWith("开盘:")) + 4);
		SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
		List<PriceBar> b = bars(d);
		for (int i = 0; i < b.size(); i++)
			if (when.startsWith(f.format(b.get(i).getTime()) + "  ")) {
				PriceBar p = b.get(i);
				assertEquals("开盘:" + NumberFormatUtil.formatDecimal(p.getOpen(), 2), s.startingWith("开盘:"));
				assertEquals(" 最高:" + NumberFormatUtil.formatDecimal(p.getHigh(), 2), s.startingWith(" 最高:"));
				assertEquals(" 最低:" + NumberFormatUtil.formatDecimal(p.getLow(), 2), s.startingWith(" 最低:"));
				assertEquals(" 收盘:" + NumberFormatUtil.formatDecimal(p.getClose(), 2), s.startingWith(" 收盘:"));
				return i;
			}
		throw new AssertionError("no bar at " + when);
	}

	@Test
	public void scrollingToOldestBarLoadsOlderPage() throws InterruptedException {
		ProductDetailsActivity d = open("AU");
		draw(d);
		long oldest = bars(d).get(0).getTime();
		// A 6000 px drag back reaches index 5, near the oldest bar, which makes the next draw ask
		// for an older page.
		drag(d.chart, 100, 6100, 300);
		assertEquals(5, field(d.chart, "currentIndex"));
		// The older-page request fails once and the list keeps its 300 bars.
		StandIns.failNext("customerReadHistoricalData", 1, "参数错误");
		draw(d);
		waitUntil("failed page", () -> count(HISTORY) == 2 && !ProductDetailsActivity.loading);
		assertEquals(300, bars(d).size());
		draw(d); // the next draw asks again, once
		draw(d);
		// A page of 200 older bars is put in front, giving 500.
		waitUntil("older page", () -> bars(d).size() == 500);
		// Lets any extra request arrive; the count staying at 3 shows the page was asked for once.
		pump(300);
		assertEquals(3, count(HISTORY));
		// The former oldest bar moves to index 200, the bar before it is one minute older, and the
		// visible index shifts by 200, from 5 to 205.
		assertEquals(oldest, bars(d).get(200).getTime());
		assertEquals(oldest - 60000L, bars(d).get(199).getTime());
		assertEquals(205, field(d.chart, "currentIndex"));
		// MA5 of bar 200 now uses the newly added bars 196 to 199.
		assertEquals(ma5(bars(d), 200), bars(d).get(200).getMa5(), 1e-9);
	}

	@Test
	public void chartMenuChangesDisplaySettings() {
		ProductDetailsActivity d = open("AU");
		Screen before = draw(d);
		// The buy and sell lines are labelled with the close plus and minus the 0.3 spread.
		String buy = NumberFormatUtil.formatDecimal(last(d).getClose() + 0.3, 2);
		String sell = NumberFormatUtil.formatDecimal(last(d).getClose() - 0.3, 2);
		// A tap near the chart's top-left corner opens the chart menu screen.
		touch(d.chart, MotionEvent.ACTION_DOWN, 20, 20);
		touch(d.chart, MotionEvent.ACTION_UP, 20, 20);
		ChartInfoActivity info = start(ChartInfoActivity.class, waitForStarted(d, ChartInfoActivity.class));
		click(info, R.id.checkbox_showMA);
		click(info, R.id.checkbox_showbuysell);
		click(info, R.id.checkbox_showcrosshair);
		click(info, R.id.checkbox_redandblack);
		assertFalse(((CheckBox) info.findViewById(R.id.checkbox_default)).isChecked());
		click(info, R.id.btn_commit);
		assertTrue(info.isFinishing());
		SettingsStore st = new SettingsStore(app());
		assertFalse(st.isShowMA());
		assertFalse(st.isShowBuySellPrice());
		// Choosing red and black saves chart style 3 and clears the default box.
		assertEquals(3, st.getChartStyle());
		assertTrue(Chart.showCrosshair);
		Screen after = draw(d);
		assertEquals(null, after.startingWith("MA5:"));
		// Turning off the buy and sell prices removes exactly one drawn occurrence of each.
		assertEquals(Collections.frequency(before.texts, buy) - 1, Collections.frequency(after.texts, buy));
		assertEquals(Collections.frequency(before.texts, sell) - 1, Collections.frequency(after.texts, sell));
		assertTrue(after.startingWith("开盘:") != null);
		// The red and black style draws rectangles in rgb(165, 0, 33).
		assertTrue(after.rectColors.contains(Color.rgb(165, 0, 33)));
	}

	@Test
	public void tradeButtonsOpenDealScreen() {
		ProductDetailsActivity d = open("AU");
		int[] ids = { R.id.buy_market, R.id.sell_market, R.id.setup_limit };
		for (int i = 0; i < 3; i++) {
			click(d, ids[i]);
			Intent deal = waitForStarted(d, ProductDealActivity.class);
			// DealType is 1, 2 and 3 for market buy, market sell and limit, in that order.
			assertEquals(i + 1, deal.getIntExtra("DealType", 0));
			assertEquals("AU", ((Product) deal.getSerializableExtra("product")).getSymbol());
			assertEquals(last(d).getClose(), ((PriceBar) deal.getSerializableExtra("bar")).getClose(), 1e-9);
		}
	}

	@Test
	public void monthlyChartDatesIndicatorLinesAndBarFix() throws InterruptedException {
		// Saving only period 9 makes MN1 the first and only button.
		ProductDetailsActivity d = open("AU", "9");
		assertEquals("MN1", ((RadioButton) d.findViewById(R.id.m1)).getText().toString());
		List<PriceBar> b = bars(d);
		int n = b.size();
		draw(d);
		// scrolled one bar past the newest month the time axis shows that month + 30 days; zooming in takes it back
		drag(d.chart, 400, 360, 300);
		// A 40 px drag to the left scrolls one bar past the newest month.
		assertEquals(1, field(d.chart, "scrollOffset"));
		String label = new SimpleDateFormat("MM/dd", Locale.getDefault()).format(b.get(n - 1).getTime() + 30 * 86400000L);
		// The first text drawn is that axis label, 30 days after the last bar.
		assertEquals(label, draw(d).texts.get(0));
		pinch(d.chart, 100, 200);
		assertEquals(0, field(d.chart, "scrollOffset"));
		// RSI lines start at bar 7 (RSI6) and 13 (RSI12), WR at bar 12
		drag(d.chart, 100, 100 + (n - 21) * 20, 300);
		assertEquals(20, field(d.chart, "currentIndex"));
		click(d, R.id.rsi);
		assertEquals(14 + 8, lowerLines(d, draw(d)));
		click(d, R.id.wr);
		assertEquals(9, lowerLines(d, draw(d)));
		// QUOTATION_FIX replaces the current month's bar and its indicators follow
		waitUntil("push client", () -> StandIns.hasPushClient(USER));
		PriceBar l = b.get(n - 1);
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("symbol", "AU");
		row.put("date", l.getTime());
		row.put("open", l.getOpen());
		row.put("high", l.getHigh() + 5);
		row.put("low", l.getLow());
		row.put("close", l.getHigh() + 5);
		row.put("volume", l.getVolume());
		// Nine copies of a row for the last month are pushed. The row raises the high by 5 and
		// closes at it, so the last bar is replaced.
		StandIns.push(USER, "QUOTATION_FIX", "", Collections.nCopies(9, row));
		waitUntil("fixed bar", () -> last(d) != l); // (the stand-in's own fix every 10 s may come first)
		// The replacement bar's MA5 is recomputed over the final five bars.
		assertEquals(ma5(bars(d), n - 1), last(d).getMa5(), 1e-9);
	}

	@Test
	public void monthlyTicksStartABarOnlyInANewMonth() {
		ProductDetailsActivity d = open("AU", "9");
		int n = bars(d).size();
		// From the last bar's month, moves to 10:00 on the first day of the next month that has 31
		// days, so adding 30 days lands on the 31st of the same month.
		Calendar t = (Calendar) last(d).endDate.clone();
		t.set(Calendar.DAY_OF_MONTH, 1);
		t.set(Calendar.HOUR_OF_DAY, 10);
		do
			t.add(Calendar.MONTH, 1);
		while (t.getActualMaximum(Calendar.DAY_OF_MONTH) < 31);
		long[] when = { t.getTimeInMillis(), t.getTimeInMillis() + 30 * 86400000L, 0 };
		t.add(Calendar.YEAR, 1);
		when[2] = t.getTimeInMillis();
		int[] expected = { n + 1, n + 1, n + 2 }; // a later month; the 31st of that month; the same month a year on
		for (int i = 0; i < 3; i++) {
			double price = 282 + i;
			Bundle b = new Bundle();
			b.putSerializable("Tick", new TickRecord("AU", when[i], price, 3, 280, 1.7f, 280, 3));
			Message m = d.handler.obtainMessage(1);
			m.setData(b);
			d.handler.sendMessage(m);
			// Each tick has its own price, so the wait ends only once that tick has been applied.
			waitUntil("tick", () -> last(d).getClose() == price);
			assertEquals(expected[i], bars(d).size());
		}
	}

	/** Number of indicator lines drawn in the lower panel. */
	private static int lowerLines(ProductDetailsActivity d, Screen s) {
		// Counts lines drawn with the chart's linePaint whose start lies below priceHeight, which
		// is the lower panel.
		int k = 0;
		for (int i = 0; i < s.lines.size(); i++)
			if (s.linePaints.get(i) == get(d.chart, "linePaint") && s.lines.get(i)[1] > field(d.chart, "priceHeight"))
				k++;
		return k;
	}
}
