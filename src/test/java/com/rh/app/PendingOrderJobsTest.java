package com.rh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.activity.DiscretionaryOrderDetailsActivity;
import com.rh.app.activity.ProductDealActivity;
import com.rh.app.yuding.android.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** Pending (discretionary) orders. demo01 starts with 100007, an AG 低位挂多 (buy stop) at 5750, SL 5700. */
public class PendingOrderJobsTest extends TradeJobsBase {
	/**
	 * Leading fields of the seeded order's row; tests append the current price and the 止盈/止损 text.
	 */
	static final String SEED = "买入 现货白银|1|100007|5,750|";

	@Test
	public void placeHighBuyKeptAtItsDistance() {
		loginStill();
		ProductDealActivity deal = deal(1, R.id.setup_limit);
		assertText("委托单", deal, R.id.deal_type);
		assertText("5,789", deal, R.id.limitprice); // the default 低位挂多 at its distance before any tick
		// The take-profit bound sits 10 above the order price: 5,789 + 10.
		assertText(">5,799", deal, R.id.takeProfitPriceMin);
		click(deal, R.id.limit_type);
		choose("高位挂多");
		// The two buy types sit 11 points either side of 5800, at 5,789 and 5,811. After a tick to
		// 5820 the order price keeps that distance at 5,831, and its bound moves to 5,841.
		assertText("5,811", deal, R.id.limitprice);
		StandIns.setPrice("AG", 5820);
		waitUntil("price keeps its distance", () -> text(deal, R.id.limitprice).equals("5,831"));
		assertText(">5,841", deal, R.id.takeProfitPriceMin);
		click(deal, R.id.btn_commit);
		waitForToast("下单成功");
		Map<String, Object> row = StandIns.rows(USER, "pending").get(1);
		assertEquals("true 2 5831.0", row.get("isBuy") + " " + row.get("minorStatus") + " " + row.get("discretionaryPrice"));
		assertEquals("买入 现货白银|1|" + row.get("orderId") + "|5,831|0|止盈 0 止损 0", pending().get(1));
		waitForBanner(R.id.discretionaryMarginUsed, "discretionaryMarginUsed");
	}

	@Test
	public void lowSellKeptAtItsDistanceUntilMovedTooClose() {
		loginStill();
		ProductDealActivity deal = deal(1, R.id.setup_limit);
		click(deal, R.id.limit_type);
		choose("低位挂空");
		assertText("5,789", deal, R.id.limitprice);
		// For a sell, take profit is bounded below and stop loss above, each 10 from 5,789.
		assertText("<5,779", deal, R.id.takeProfitPriceMin);
		assertText(">5,799", deal, R.id.stopLossPriceMax);
		click(deal, R.id.limitprice_plius);
		click(deal, R.id.limitprice_plius);
		StandIns.setPrice("AG", 5795);
		waitUntil("tick", () -> text(deal, R.id.pAsk).equals("5,792"));
		assertText("5,791", deal, R.id.limitprice);
		click(deal, R.id.btn_commit);
		waitForToast("委托价格距市价过近");
		assertFalse(deal.isFinishing());
		assertEquals(1, pending().size());
	}

	@Test
	public void tooLongExpirySendsNothing() {
		loginStill();
		ProductDealActivity deal = deal(1, R.id.setup_limit);
		click(deal, R.id.limityearselete);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 6);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pump(100);
		assertText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日", deal,
				R.id.limityearselete);
		StandIns.clearMethods();
		click(deal, R.id.btn_commit);
		waitForToast("您设置的有效日期过长!");
		pump(500);
		assertFalse(StandIns.methods().toString().contains("customerBuy"));
		assertFalse(deal.isFinishing());
	}

	@Test
	public void pendingListFollowsTicksAndRefreshes() {
		loginStill();
		// Until a tick arrives, the current-price column is 0.
		assertEquals(SEED + "0|止盈 0 止损 5,700", pending().get(0));
		StandIns.setPrice("AG", 5790);
		waitUntil("current price", () -> pending().get(0).equals(SEED + "5,790|止盈 0 止损 5,700"));
		StandIns.clearMethods();
		pull(main.findViewById(R.id.discretionary_list));
		waitForToast("刷新委托订单列表成功");
		// The log was cleared, so this entry shows the pull made its own
		// customerReadDiscretionaryOrder call.
		assertTrue(StandIns.methods().contains("demo01 customerReadDiscretionaryOrder"));
		assertEquals(1, pending().size());
	}

	@Test
	public void editLotsAndPrice() {
		loginStill();
		DiscretionaryOrderDetailsActivity d = tap(main, R.id.discretionary_list, 0, DiscretionaryOrderDetailsActivity.class);
		assertText("订单号: 100007", d, R.id.order_id);
		// The stop-loss bound sits 10 below the order price: 5,750 gives <5,740, and after the
		// minus press 5,749 gives <5,739.
		assertText("<5,740", d, R.id.stopLossPriceMax);
		click(d, R.id.openLotsMore);
		choose("2");
		assertTrue(d.findViewById(R.id.limitprice).requestFocus());
		type(d, R.id.limitprice, "."); // a lone point counts as empty: the order's price comes back
		click(d, R.id.limitprice_minus);
		assertText("5,749", d, R.id.limitprice);
		assertText("<5,739", d, R.id.stopLossPriceMax);
		assertText("5,763", d, R.id.takeProfitPrice_number);
		// The stored row takes the new 2 lots and 5749, keeps the stop loss of 5700, and stores
		// take profit as 0.0.
		click(d, R.id.btn_commit);
		waitForToast("更新成功");
		assertTrue(d.isFinishing());
		Map<String, Object> row = StandIns.rows(USER, "pending").get(0);
		assertEquals("2 5749.0 5700.0 0.0", row.get("openLots") + " " + row.get("discretionaryPrice") + " "
				+ row.get("stopLossPrice") + " " + row.get("takeProfitPrice"));
		waitUntil("row", () -> pending().get(0).startsWith("买入 现货白银|2|100007|5,749|"));
		waitForBanner(R.id.discretionaryMarginUsed, "discretionaryMarginUsed");
	}

	@Test
	public void deleteAfterConfirming() {
		loginStill();
		// Order 100007 holds 6,900.00 of margin. After the confirmed delete, the stored rows and
		// the list are both empty and the banner falls to 0.00.
		assertText("6,900.00", main, R.id.discretionaryMarginUsed);
		DiscretionaryOrderDetailsActivity d = tap(main, R.id.discretionary_list, 0, DiscretionaryOrderDetailsActivity.class);
		click(d, R.id.btn_delete);
		// The confirmation is read through its message view and accepted through its
		// positiveButton view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定要删除100007号委托订单？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		waitForToast("删除成功");
		assertTrue(StandIns.rows(USER, "pending").isEmpty());
		waitUntil("row goes", () -> pending().isEmpty());
		waitUntil("banner", () -> text(main, R.id.discretionaryMarginUsed).equals("0.00"));
	}

	@Test
	public void fillAndExpiryPushes() {
		loginStill();
		// A tick at 5750 reaches the seeded buy stop. The fill is announced by a toast, and the
		// order moves from the pending list to the positions, opened at 5,753.
		StandIns.setPrice("AG", 5750);
		waitUntil("fill", () -> latestToast().startsWith("委托开仓成功,订单号:"));
		waitUntil("lists", () -> pending().isEmpty() && positions().size() == 2);
		assertTrue(positions().get(1).startsWith("买入 现货白银|1|5,753|"));
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("productId", 1);
		args.put("openLots", 1);
		args.put("discretionaryPrice", 5800);
		args.put("takeProfitPrice", 0);
		args.put("stopLossPrice", 0);
		args.put("dateExpire", System.currentTimeMillis() + 3000);
		Object id = StandIns.operate(USER, "customerSellStop", args).get(0).get("orderId");
		waitUntil("pushed order", () -> pending().size() == 1);
		waitForToast(id + "号委托订单已作废");
		waitUntil("expired row goes", () -> pending().isEmpty());
	}

	@Test
	public void detailsFollowTicksUntilClosed() {
		loginStill();
		ListView lv = (ListView) main.findViewById(R.id.discretionary_list);
		// The details screen is built by an ActivityController so it can be destroyed. After that,
		// ticks still reach the list, but the gone screen keeps its last price, 5,790.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		ActivityController<DiscretionaryOrderDetailsActivity> c = Robolectric
				.buildActivity(DiscretionaryOrderDetailsActivity.class, waitForStarted(main, DiscretionaryOrderDetailsActivity.class))
				.setup();
		DiscretionaryOrderDetailsActivity d = c.get();
		StandIns.setPrice("AG", 5790);
		waitUntil("details follow", () -> text(d, R.id.price).equals("5,790"));
		click(d, R.id.topNav_left);
		assertTrue(d.isFinishing());
		c.pause().stop().destroy();
		StandIns.setPrice("AG", 5780);
		waitUntil("list follows", () -> pending().get(0).equals(SEED + "5,780|止盈 0 止损 5,700"));
		assertText("5,790", d, R.id.price);
	}
}
