/*
 * Logs in with exactly one alert turned on, then feeds exact AU or AG ticks to check where each
 * alert's dialog appears, that 一小时内不再提示 silences it, and that it returns once the snooze start is
 * moved two hours back. au() and ag() each wait until the fragment shows the new price before the
 * dialog is checked.
 */
package com.rh.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.SoundPool;

import com.rh.app.MenuTestBase;
import com.rh.app.model.ItemDetail;
import com.rh.app.model.ReservationDetail;
import com.rh.app.yuding.android.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIns;

/**
 * The four alerts, each alone with the stand-in's default percentages (kept by the stand-in, read by the login), on
 * exact ticks.
 */
public class AlertJobsTest extends MenuTestBase {

	/**
	 * Turns on only the named alert; automatic ticks are off, so prices change only through au()
	 * and ag().
	 */
	private static void loginWithAlert(String flag, int interval) {
		Map<String, Object> a = new HashMap<String, Object>();
		for (String k : new String[] { "CloseOut", "TPSLDeal", "Quotation", "DiscretionaryDeal" })
			a.put("isAlert" + k, flag.equals(k));
		a.put("alertCloseOutPercent", 0.8);
		a.put("alertTPSLDealPercent", 0.002);
		a.put("alertQuotationPercent", 0.01);
		a.put("alertDiscretionaryDealPercent", 0.002);
		a.put("alertQuotationInterval", interval);
		StandIns.operate(USER, "customerUpdateAlert", a);
		StandIns.setAutoTicks(false);
		login(USER, PASSWORD);
	}

	/**
	 * The condition passed to tick holds once OrderFragment's first order shows the new price, so
	 * the alert check has run before any assertion.
	 */
	private static void au(double price) {
		tick("AU", price, () -> OrderFragment.instance.orders != null
				&& ((ReservationDetail) OrderFragment.instance.orders.get(0)).getAmount() == price);
	}

	private static void ag(double price) {
		tick("AG", price, () -> DiscretionaryFragment.instance.orders != null
				&& ((ItemDetail) DiscretionaryFragment.instance.orders.get(0)).getScore() == price);
	}

	/** Taps 一小时内不再提示 on the alert that shows. */
	private static void snooze() {
		// The negative button is the snooze choice; after it, no alert message is showing.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.negativeButton).performClick();
		assertNull(dialogMessage());
	}

	/** Moves a snooze's start two hours back, as if two hours had passed. */
	private static void twoHoursBefore(Calendar snoozed) {
		// The Calendar belongs to the fragment and is changed in place, so no clock has to move.
		snoozed.add(Calendar.HOUR_OF_DAY, -2);
	}

	@Test
	public void closeOutAlertBelowItsPercentWithSound() {
		loginWithAlert("CloseOut", 60);
		au(250); // equity / used margin = 51000 / 44768
		assertNull(dialogMessage());
		au(240); // 31000 / 44768 < 0.8
		assertEquals("您的可用保证金不足进入了您设置的爆仓预警范围", dialogMessage());
		// soundPool is private, so it is read by reflection.
		SoundPool sounds = ReflectionHelpers.getField(OrderFragment.instance, "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.closeout));
		snooze();
		au(250);
		// 239 is inside the alert range, but the snooze keeps it quiet.
		au(239);
		assertNull(dialogMessage());
		twoHoursBefore(OrderFragment.instance.marginSnoozeTime);
		au(238);
		assertEquals("您的可用保证金不足进入了您设置的爆仓预警范围", dialogMessage());
	}

	@Test
	public void takeProfitAndStopLossAlertsNearTheirPrices() {
		Map<String, Object> stops = new HashMap<String, Object>();
		stops.put("orderId", 100006);
		stops.put("takeProfitPrice", 300);
		stops.put("stopLossPrice", 270);
		StandIns.operate(USER, "customerUpdateTakeProfitStopLoss", stops);
		loginWithAlert("TPSLDeal", 60);
		au(299.3); // 0.7 from TP 300: 0.23 %
		assertNull(dialogMessage());
		// 0.5 from 300 is 0.167%, under the 0.2% set by 0.002, so the alert shows.
		au(299.5);
		assertEquals("您的<100006>号订单进入了您设置的止盈止损预警范围", dialogMessage());
		snooze();
		au(299.6);
		// 270.4 is 0.15% from the stop loss and would alert, but the snooze holds it back.
		au(270.4);
		assertNull(dialogMessage());
		twoHoursBefore(OrderFragment.instance.stopSnoozeTime);
		// 0.3 / 270 is 0.11%.
		au(270.3); // 0.3 from SL 270
		assertEquals("您的<100006>号订单进入了您设置的止盈止损预警范围", dialogMessage());
	}

	@Test
	public void priceMoveAlertAboveItsPercentWithinItsInterval() {
		loginWithAlert("Quotation", 3600);
		au(280);
		// 282.7 / 280 is 1.0096, just under 1%.
		au(282.7); // 0.96 % above the low
		assertNull(dialogMessage());
		au(282.9); // 1.04 %
		assertEquals("产品现货黄金在3600秒内行情波动大于1.00%", dialogMessage());
		snooze();
		// A larger move stays quiet during the snooze.
		au(290);
		assertNull(dialogMessage());
	}

	@Test
	public void pendingOrderAlertNearItsPriceAndSnoozeLastsOneHour() {
		loginWithAlert("DiscretionaryDeal", 60);
		ag(5765); // 15 from the buy-stop price 5750: 0.26 %
		assertNull(dialogMessage());
		// 10 from 5750 is 0.17%, under 0.2%.
		ag(5760);
		assertEquals("您的<100007>号委托订单进入了您设置的委托开仓预警范围", dialogMessage());
		snooze();
		ag(5758);
		assertNull(dialogMessage());
		// two hours later (not one hour on the clock's hour hand) the alerts are back
		twoHoursBefore(DiscretionaryFragment.instance.suppressedAt);
		ag(5756);
		assertEquals("您的<100007>号委托订单进入了您设置的委托开仓预警范围", dialogMessage());
	}
}
