package com.rh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;

import com.rh.app.activity.HistoryOrderDetailsActivity;
import com.rh.app.activity.OrderDetailsActivity;
import com.rh.app.activity.ProductDealActivity;
import com.rh.app.yuding.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.StandIns;

/** Market orders, open positions, closing, take-profit/stop-loss, order history. */
public class MarketOrderJobsTest extends TradeJobsBase {
	/**
	 * Profit and loss colors: the asserts below expect RED on a row with a gain and BLUE on one
	 * with a loss.
	 */
	static final int RED = Color.rgb(254, 84, 126), BLUE = Color.rgb(62, 180, 247);

	@Test
	public void marketBuyOpensPositionThatFollowsTicks() {
		loginStill();
		ProductDealActivity deal = deal(1, R.id.buy_market);
		StandIns.setPrice("AG", 5810);
		// At 5810 the screen shows 5,813 in pBid and 5,807 in pAsk, three points either side of
		// the price. The buy opens at 5,813, as the stored openPrice confirms.
		waitUntil("live prices", () -> text(deal, R.id.pBid).equals("5,813"));
		assertText("5,807", deal, R.id.pAsk);
		click(deal, R.id.openLotsMore);
		choose("3");
		click(deal, R.id.check_takeProfitPricea);
		// The take-profit bound sits 10 above the tick price (5810 + 10 = 5,820), and the proposed
		// take profit is 5,824.
		assertText(">5,820", deal, R.id.takeProfitPriceMin);
		assertText("5,824", deal, R.id.takeProfitPrice_number);
		click(deal, R.id.btn_commit);
		waitForToast("下单成功");
		// A successful order closes the deal screen. USER starts with one position, so the new one
		// is at index 1 of both the stored rows and the list.
		assertTrue(deal.isFinishing());
		Map<String, Object> row = StandIns.rows(USER, "positions").get(1);
		assertEquals("AG 3 5813.0 5824.0", row.get("symbol") + " " + row.get("openLots") + " " + row.get("openPrice") + " "
				+ row.get("takeProfitPrice"));
		// Before the next tick the current-price column reads 0. The loss -135.00 equals 3 lots ×
		// (5810 − 5813) × 15, and after the tick to 5820 the same arithmetic gives 3 × 7 × 15 =
		// 315.00.
		assertEquals("买入 现货白银|3|5,813|0|-135.00", positions().get(1));
		waitForBanner(R.id.marginUsed, "marginUsed");
		StandIns.setPrice("AG", 5820);
		waitUntil("P/L after a tick", () -> positions().get(1).equals("买入 现货白银|3|5,813|5,820|315.00"));
	}

	@Test
	public void dealScreenKeepsTypedValuesAndRecomputesOnChanges() {
		loginStill();
		ProductDealActivity deal = deal(1, R.id.buy_market);
		click(deal, R.id.check_stopLossPrice);
		click(deal, R.id.check_takeProfitPricea);
		EditText sl = (EditText) deal.findViewById(R.id.stopLossPrice_number);
		EditText tp = (EditText) deal.findViewById(R.id.takeProfitPrice_number);
		// Focus moves from field to field so the screen's focus-loss handling runs. The stop loss
		// typed as 5785 must survive a tick, and the emptied take profit must come back as "0".
		assertTrue(sl.requestFocus());
		sl.setText("5785");
		assertTrue(tp.requestFocus());
		tp.setText("");
		assertTrue(deal.findViewById(R.id.txtOpenLots).requestFocus());
		assertText("0", deal, R.id.takeProfitPrice_number);
		StandIns.setPrice("AG", 5810);
		waitUntil("bounds follow the tick", () -> text(deal, R.id.takeProfitPriceMin).equals(">5,820"));
		assertText("5785", deal, R.id.stopLossPrice_number);
		// side, order type and pending type take effect at once, without waiting for a tick
		click(deal, R.id.btn_sell);
		// For a sell the bounds flip: take profit is below and stop loss is above, each 10 from
		// 5810.
		assertText("<5,800", deal, R.id.takeProfitPriceMin);
		assertText(">5,820", deal, R.id.stopLossPriceMax);
		click(deal, R.id.deal_type);
		choose("委托单");
		// The pending price is set straight from the last tick, at 5,799 and then 5,821 after
		// 高位挂空. The take-profit bound then follows the pending price rather than the tick: 5,821 −
		// 10 gives <5,811.
		assertText("5,799", deal, R.id.limitprice);
		click(deal, R.id.limit_type);
		choose("高位挂空");
		assertText("5,821", deal, R.id.limitprice);
		assertText("<5,811", deal, R.id.takeProfitPriceMin);
		assertTrue(deal.findViewById(R.id.limitprice).requestFocus());
		type(deal, R.id.limitprice, "."); // a lone point counts as empty
		click(deal, R.id.deal_type);
		choose("市价单");
		// Switching back to 市价单 restores the bound from the tick price, 5810 − 10, even though the
		// pending price field was left holding only ".".
		assertText("<5,800", deal, R.id.takeProfitPriceMin);
	}

	@Test
	public void refusalShowsTheServerMessage() {
		loginStill();
		ProductDealActivity deal = deal(1, R.id.buy_market);
		// The server refuses 51 lots with 手数超出范围. The screen stays open, and neither the stored
		// rows nor the list gain a position.
		type(deal, R.id.txtOpenLots, "51");
		click(deal, R.id.btn_commit);
		waitForToast("手数超出范围");
		assertFalse(deal.isFinishing());
		assertEquals(1, StandIns.rows(USER, "positions").size());
		assertEquals(1, positions().size());
	}

	@Test
	public void floatingProfitOfBuyAndSell() {
		loginStill();
		// Opens a gold sell; its row later shows 1 lot at 279.70.
		ProductDealActivity deal = deal(2, R.id.sell_market);
		click(deal, R.id.btn_commit);
		waitForToast("下单成功");
		waitUntil("sell row", () -> positions().size() == 2);
		StandIns.setPrice("AU", 281.00);
		// Gold profits are 1000 per point per lot here. The buy makes 2 × (281.00 − 279.80) × 1000
		// = 2,400.00, the sell makes 1 × (279.70 − 281.00) × 1000 = −1,300.00, and the profit
		// banner shows their sum, 1,100.00.
		waitUntil("P/L", () -> positions().get(1).endsWith("|281.00|-1,300.00"));
		assertEquals("买入 现货黄金|2|279.80|281.00|2,400.00", positions().get(0));
		assertEquals("卖出 现货黄金|1|279.70|281.00|-1,300.00", positions().get(1));
		assertText("1,100.00", main, R.id.profit);
		ListView lv = (ListView) main.findViewById(R.id.orderlist);
		// The adapter views at 1 and 2 hold the buy and the sell row, one past their positions()
		// index, so the gain is RED and the loss BLUE.
		assertEquals(RED, color(lv.getAdapter().getView(1, null, lv), R.id.row_value));
		assertEquals(BLUE, color(lv.getAdapter().getView(2, null, lv), R.id.row_value));
	}

	@Test
	public void pullToRefreshRereadsPositions() {
		loginStill();
		// The method log is cleared first, so the contains check proves the pull itself called
		// customerReadOrder for demo01.
		StandIns.clearMethods();
		pull(main.findViewById(R.id.orderlist));
		waitForToast("刷新在手订单列表成功");
		assertTrue(StandIns.methods().contains("demo01 customerReadOrder"));
		// Right after a reread the current price reads 0.00, while the profit, 400.00 = 2 × 0.20 ×
		// 1000, corresponds to a price of 280.00.
		assertEquals("买入 现货黄金|2|279.80|0.00|400.00", positions().get(0));
	}

	@Test
	public void closePartOfAPosition() {
		loginStill();
		OrderDetailsActivity od = tap(main, R.id.orderlist, 0, OrderDetailsActivity.class);
		// The close field starts at the full 2 lots. Choosing 1 leaves one lot stored and listed.
		// The closed lot joins the three seeded history rows at the top, closed at 280.00 for 1 ×
		// 0.20 × 1000 = 200.00.
		assertText("2", od, R.id.closeLots);
		click(od, R.id.closeLotsMore);
		choose("1");
		click(od, R.id.btn_close);
		waitForToast("订单平仓成功");
		assertEquals(1, StandIns.rows(USER, "positions").get(0).get("openLots"));
		waitUntil("position shrinks", () -> positions().get(0).startsWith("买入 现货黄金|1|"));
		assertEquals("买入 现货黄金|1|279.80|0.00|200.00", positions().get(0));
		assertText("200.00", main, R.id.profit); // the lot left, before any tick
		assertEquals(4, history().size());
		assertEquals("买入 现货黄金|1|279.80|280.00|200.00", history().get(0));
		waitForBanner(R.id.marginUsed, "marginUsed");
	}

	@Test
	public void changeTakeProfitAndStopLoss() {
		loginStill();
		OrderDetailsActivity od = tap(main, R.id.orderlist, 0, OrderDetailsActivity.class);
		click(od, R.id.check_takeProfitPrice);
		click(od, R.id.check_stopLossPrice);
		type(od, R.id.takeProfitPrice_number, "285.00");
		type(od, R.id.stopLossPrice_number, "275.00");
		click(od, R.id.btn_commit);
		waitForToast("订单修改止盈止损成功");
		Map<String, Object> row = StandIns.rows(USER, "positions").get(0);
		assertEquals("285.0 275.0", row.get("takeProfitPrice") + " " + row.get("stopLossPrice"));
		// The details screen is opened anew to check that the changed values are read back from
		// the position and shown to two decimals.
		od = tap(main, R.id.orderlist, 0, OrderDetailsActivity.class);
		assertText("285.00", od, R.id.takeProfitPrice_number);
		assertText("275.00", od, R.id.stopLossPrice_number);
		assertTrue(od.findViewById(R.id.stopLossPrice_number).requestFocus());
		type(od, R.id.stopLossPrice_number, "."); // a lone point counts as empty: no stop loss
		click(od, R.id.btn_commit);
		waitUntil("stop loss removed", () -> StandIns.rows(USER, "positions").get(0).get("stopLossPrice").equals(0.0));
	}

	@Test
	public void historyListRefreshMoreAndDetails() {
		loginStill();
		// The seeded history holds three rows, with the sell at -1,100.00 first. A loss shows in
		// BLUE and a profit in RED on the details screen as well.
		assertEquals("卖出 现货黄金|1|282.00|283.10|-1,100.00", history().get(0));
		assertEquals(3, history().size());
		HistoryOrderDetailsActivity hd = tap(main, R.id.historyOrder_list, 0, HistoryOrderDetailsActivity.class);
		assertText("-1,100.00", hd, R.id.orderProfit);
		assertText("平仓价格: 283.10", hd, R.id.closePrice);
		assertEquals(BLUE, ((android.widget.TextView) hd.findViewById(R.id.orderProfit)).getCurrentTextColor());
		hd = tap(main, R.id.historyOrder_list, 1, HistoryOrderDetailsActivity.class);
		assertText("1,200.00", hd, R.id.orderProfit);
		assertEquals(RED, ((android.widget.TextView) hd.findViewById(R.id.orderProfit)).getCurrentTextColor());
		StandIns.clearMethods();
		ListView lv = (ListView) main.findViewById(R.id.historyOrder_list);
		pull(lv);
		waitForToast("刷新历史订单列表成功");
		// A pull makes exactly one server call. Tapping load_more_view in the last adapter row
		// makes a second one, another customerReadHistoryOrder, and the list still holds 3 rows
		// afterwards.
		assertEquals(1, StandIns.methods().size());
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.load_more_view).performClick();
		waitUntil("查看更多", () -> StandIns.methods().size() == 2);
		assertEquals("demo01 customerReadHistoryOrder", StandIns.methods().get(1));
		waitUntil("list shown again", () -> history().size() == 3);
	}

	@Test
	public void pushedOrdersReachListsNeverShown() {
		loginStill();
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("productId", 1);
		args.put("openLots", 2);
		args.put("takeProfitPrice", 0);
		args.put("stopLossPrice", 0);
		Object id = StandIns.operate(USER, "customerBuyOpenMarket", args).get(0).get("orderId");
		waitUntil("pushed position", () -> positions().size() == 2);
		// The position opens at 5,803 with the current column at 0. Here −90.00 is 2 × (5800 −
		// 5803) × 15, and the close at 5,800 gives the same figure in history.
		assertEquals("买入 现货白银|2|5,803|0|-90.00", positions().get(1));
		waitUntil("push toast", () -> latestToast().startsWith("市价开仓成功,订单号:" + id));
		args.clear();
		args.put("orderId", id);
		args.put("closeLots", 2);
		StandIns.operate(USER, "customerBuyCloseMarket", args);
		waitUntil("pushed close", () -> positions().size() == 1 && history().size() == 4);
		assertEquals("买入 现货白银|2|5,803|5,800|-90.00", history().get(0));
	}
}
