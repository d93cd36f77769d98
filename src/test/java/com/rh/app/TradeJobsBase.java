package com.rh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.ProductDealActivity;
import com.rh.app.activity.ProductDetailsActivity;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.yuding.android.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** Helpers of the trading job tests: prices held still, list rows by their cells, dialogs by their rows. */
abstract class TradeJobsBase extends AppTestBase {
	MainActivity main;

	/**
	 * Logs demo01 in with the prices held still at AG 5800 and AU 280.00 (they move only by StandIns.setPrice), and
	 * waits until pushes and quotes reach the main screen.
	 */
	MainActivity loginStill() {
		StandIns.setAutoTicks(false);
		StandIns.setPrice("AG", 5800);
		StandIns.setPrice("AU", 280);
		main = login(USER, PASSWORD);
		waitUntil("banner", () -> text(main, R.id.accountId).equals("10001"));
		StandIns.setPrice("CU", 52001);
		String bid = NumberFormatUtil.formatDecimal(52021, 0);
		waitUntil("pushes and quotes", () -> StandIns.hasPushClient(USER)
				&& rows(main, R.id.productList, R.id.pBid).get(3).equals(bid));
		return main;
	}

	/** Taps the product's row (1 AG, 2 AU, ...) and then the given button of its details: buy_market, sell_market, setup_limit. */
	ProductDealActivity deal(int product, int button) {
		ProductDetailsActivity details = tap(main, R.id.productList, product - 1, ProductDetailsActivity.class);
		click(details, button);
		return start(ProductDealActivity.class, waitForStarted(details, ProductDealActivity.class));
	}

	/** Taps row i (0 = first row under the list header) and starts the screen the tap opens. */
	<T extends Activity> T tap(Activity a, int listId, int i, Class<T> cls) {
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(lv.getAdapter().getView(i + 1, null, lv), i + 1, i + 1);
		return start(cls, waitForStarted(a, cls));
	}

	/** The rows of a list as "cell|cell|..." in the order of the given cell ids. */
	static List<String> rows(Activity a, int listId, int... cells) {
		ListView lv = (ListView) a.findViewById(listId);
		ListAdapter ad = lv.getAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < ad.getCount() - lv.getFooterViewsCount(); i++) {
			View row = ad.getView(i, null, lv);
			StringBuilder b = new StringBuilder();
			for (int c : cells)
				b.append(b.length() == 0 ? "" : "|").append(((TextView) row.findViewById(c)).getText());
			l.add(b.toString());
		}
		return l;
	}

	List<String> positions() {
		return rows(main, R.id.orderlist, R.id.row_name, R.id.row_lots, R.id.row_price, R.id.row_current, R.id.row_value);
	}

	List<String> pending() {
		return rows(main, R.id.discretionary_list, R.id.row_name, R.id.row_lots, R.id.row_id, R.id.row_price,
				R.id.row_current, R.id.row_value);
	}

	List<String> history() {
		return rows(main, R.id.historyOrder_list, R.id.row_name, R.id.row_lots, R.id.row_price, R.id.row_current,
				R.id.row_value);
	}

	/** Waits for the banner field to show the account figure of the stand-in. */
	void waitForBanner(int id, String key) {
		String v = NumberFormatUtil.formatDecimal((Double) StandIns.account(USER).get(key), 2);
		waitUntil("banner " + key + " " + v, () -> text(main, id).equals(v));
	}

	static int color(View row, int id) {
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	/** Pulls the list down from its top and lets go (pull to refresh). */
	static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		int[] ys = { 0, 600, 1200, 1200 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i, actions[i], 10, ys[i], 0);
			list.onTouchEvent(e);
			e.recycle();
		}
	}

	/** Chooses the row with this text in the list of the dialog on screen. */
	static void choose(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = find(d.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(text)) {
				lv.performItemClick(row, i, i);
				return;
			}
		}
		fail("no row " + text);
	}

	static void assertText(String expected, Activity a, int id) {
		assertEquals(expected, text(a, id));
	}
}
