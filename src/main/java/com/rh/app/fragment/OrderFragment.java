/*
 * Lists the user's open orders in a pull-to-refresh list, keeps their floating profit current from
 * live ticks, and raises margin, take-profit/stop-loss and price-move alert dialogs. Orders arrive
 * first from the hosting intent's orderData JSON and later from OrderLoadThread on refresh; both
 * paths go through parseOrders, and results and ticks reach the UI thread as OrderHandler
 * messages. Each tick recomputes deposit for matching orders and runs the enabled checks;
 * updateTotals then sums the deposits for the margin check and the activity's profit display. Each
 * alert kind has a showing flag that its dialog listeners clear, and a snooze flag with a start
 * time that expires after an hour.
 */
package com.rh.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.OrderDetailsActivity;
import com.rh.app.adapter.OrderAdapter;
import com.rh.app.base.SysApplication;
import com.rh.app.chart.TickRecord;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.model.ReservationDetail;
import com.rh.app.yuding.android.R;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so other code reaches the live fragment through
	 * it; it is null before creation and after destruction.
	 */
	public static OrderFragment instance;

	private Dialog stopDialog;
	private Dialog marginDialog;
	private Dialog priceDialog;
	/**
	 * Each showing flag stops a second dialog of its kind from being built while one is open; the
	 * matching confirm, snooze and key listeners reset it.
	 */
	boolean stopDialogShowing = false;
	/**
	 * Each snooze flag is paired with a start time; the check methods clear the flag once more
	 * than an hour has passed since that time.
	 */
	boolean stopSnoozed = false;
	Calendar stopSnoozeTime;
	boolean marginDialogShowing = false;
	boolean marginAlerted = false;
	boolean marginSnoozed = false;
	Calendar marginSnoozeTime;
	boolean priceDialogShowing = false;
	/**
	 * Start of the current price-move window; checkPriceMove forgets all tracked highs, lows and
	 * alerted flags once alertQuotationInterval seconds have passed since it.
	 */
	private Date lastPriceResetTime = new Date();
	boolean priceSnoozed = false;
	Calendar priceSnoozeTime;
	/**
	 * Per symbol, a Boolean saying whether a price-move alert already fired in the current window;
	 * a symbol's entry is added as false when it is first seen.
	 */
	Map alertedSymbols;

	/**
	 * Highest and lowest last price per symbol in the current window, stored as Double values.
	 */
	private Map maxPrices;
	private Map minPrices;

	private SoundPool soundPool;
	private int closeoutSoundId;
	private int alertSoundId;
	private OrderAdapter adapter;
	/**
	 * Created in onCreate and registered with the tick receiver; background work posts its results
	 * through it.
	 */
	OrderHandler handler = null;
	private View rootView; // 缓存Fragment view

	MyListView orderListView;

	/**
	 * Raw list of ReservationDetail; it stays null until a load succeeds, and onTick returns early
	 * while it is null.
	 */
	List orders;

	private NumberFormat percentFormat;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and the list loaded only once; later calls reuse the cached view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.order_fragment, null);
			initListView();
			loadInitialOrders();
		}

		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;

	}

	public void updateTotals() {
		adapter.notifyDataSetChanged();

		double runningPL = 0;
		for (int i = 0; i < orders.size(); i++) {
			// An entry that fails the cast is skipped, so the remaining orders still count toward
			// the sum.
			try {
				ReservationDetail order = (ReservationDetail) orders.get(i);
				runningPL += order.getDeposit();
			} catch (Exception e) {
				continue;
			}
		}

		// The margin check sees the fresh sum before the activity displays it.
		if (MainActivity.instance.alertCloseOut) {
			checkMarginLevel(runningPL);
		}

		MainActivity.instance.updateProfit(runningPL);
	}

	/**
	 * Installs a new adapter over a copy of orders. The copy holds the same order objects, so tick
	 * changes show after notifyDataSetChanged, but added or removed orders appear only when this
	 * runs again.
	 */
	final void refreshOrderList() {
		orderListView.onRefreshComplete();
		List list = new ArrayList();
		list.addAll(orders);
		adapter = new OrderAdapter(getActivity(), list);
		orderListView.setAdapter(adapter);
		MainActivity.instance.setTabTitle(1, "在手订单", list.size());
	}

	/**
	 * A null string, a nonzero code or any parse error shows a load-failure toast and leaves
	 * orders unassigned.
	 */
	private void loadInitialOrders() {
		String orderData = this.getActivity().getIntent().getExtras()
				.getString("orderData");
		try {

			if (orderData == null || new JSONObject(orderData).getInt("code") != 0) {
				Toast.makeText(getActivity(), "加载在手订单失败",
						Toast.LENGTH_LONG).show();
				return;
			}
			orders = parseOrders(orderData);
			refreshOrderList();
		} catch (Exception e) {
			Toast.makeText(getActivity(), "加载在手订单失败",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return;
		}

	}

	/**
	 * Each call starts a new thread; the thread reports back through handler message 0 or 3.
	 */
	final void reloadOrders() {
		Thread loadThread = new OrderLoadThread(this);
		loadThread.start();
	}

	private void initListView() {
		orderListView = (MyListView) rootView.findViewById(R.id.orderlist);
		orderListView.setOnItemClickListener(this);
		orderListView.setOnRefreshListener(new OrderRefreshListener(this));
	}

	// Lets OrderLoadThread use the private parser.
	static List readOrders(OrderFragment fragment, String json)
			throws JSONException {
		return fragment.parseOrders(json);
	}

	/**
	 * The ratio is (balance + runningPL + totalAmount) / totalAmount. Example: balance 200,
	 * runningPL -500 and totalAmount 400 give (200 - 500 + 400) / 400 = 0.25, which alerts when
	 * alertCloseOutPercent is above 0.25.
	 */
	private void checkMarginLevel(double runningPL) {
		if (marginSnoozed) {
			Calendar currentTime = Calendar.getInstance();
			long elapsed = currentTime.getTimeInMillis()
					- marginSnoozeTime.getTimeInMillis();

			// Once the hour is over, checking resumes on this same call.
			if (elapsed > 60 * 60 * 1000L) {
				marginSnoozed = false;
			}
		}

		if (!marginSnoozed) {
			double calculatedValue = (MainActivity.instance.accountInfo
					.getBalance() + runningPL + MainActivity.instance.accountInfo.getTotalAmount())
					/ MainActivity.instance.accountInfo.getTotalAmount();
			if (calculatedValue < MainActivity.instance.alertCloseOutPercent) {
				// marginAlerted latches, so the dialog opens once per drop; rising back to or
				// above the threshold clears it so the next drop alerts again.
				if (!this.marginAlerted) {
					this.marginAlerted = true;
					showMarginWarning();
				}
			} else {
				this.marginAlerted = false;
			}
		}
	}

	private void showMarginWarning() {
		if (!this.marginDialogShowing) {
			marginDialog = new DialogBuilder(
					SysApplication.currentActivity)
					.setTitle("预警提示")
					.setMessage("您的可用保证金不足进入了您设置的爆仓预警范围")
					.setPositiveButton("我知道了", new MarginConfirmListener(this))
					.setNegativeButton("一小时内不再提示", new MarginSnoozeListener(this))
					.create();
			
			marginDialog.setOnKeyListener(new MarginKeyListener(this));
			// Outside touches are ignored, so only the two buttons or the back/search key close
			// it, and each of those clears marginDialogShowing.
			marginDialog.setCanceledOnTouchOutside(false);
			// The sound, the showing flag and the display all depend on the main activity
			// existing.
			if (MainActivity.instance != null) {
				if (MainActivity.instance.soundEnabled) {
					this.soundPool.play(this.closeoutSoundId, 1.0f, 1.0f, 0, 0,
							1.0f);
				}
				this.marginDialogShowing = true;
				marginDialog.show();
			}
		}
	}

	/**
	 * For an order whose note equals the tick's symbol, deposit becomes seatCount × fee × the
	 * price move, signed by direction. Example: seatCount 2, fee 100, rate 1.20 and last price
	 * 1.25 give 2 × 100 × 0.05 = 10 for a paid order and -10 for the other side.
	 */
	private void onTick(TickRecord t) {
		if (orders == null) {
			return;
		}

		double lastPrice = t.getLastPrice();

		for (int i = 0; i < orders.size(); i++) {
			ReservationDetail order = null;
			try {
				order = (ReservationDetail) orders.get(i);
			} catch (Exception e) {
				continue;
			}

			if (order.getNote().equals(t.getSymbol())) {

				if (order.isPaid()) {
					// Buy
					order.setDeposit((double) order.getSeatCount()
							* (double) order.getFee()
							* (lastPrice - order.getRate()));
				} else {
					order.setDeposit((double) order
							.getSeatCount()
							* (double) order.getFee()
							* (order.getRate() - lastPrice));
				}

				if (MainActivity.instance.alertTPSLDeal) {
					checkStopLevels(order, lastPrice);
				}

				// amount ends up holding the latest price for this order.
				order.setAmount(lastPrice);
			}
		}

		// The price-move check runs once per tick, not per order, so it runs even when no order
		// holds the symbol.
		if (MainActivity.instance.alertQuotation) {
			checkPriceMove(t.getSymbol(), t.getLastPrice());
		}

		updateTotals();
	}

	// Lets OrderHandler pass ticks to the private handler.
	static void dispatchTick(OrderFragment fragment, TickRecord tick) {
		fragment.onTick(tick);
	}

	/**
	 * A level alerts when |last - level| / level is below alertTPSLDealPercent. Example: level
	 * 1.30 and last 1.29 give about 0.0077. A zero level is skipped, which also avoids dividing by
	 * zero.
	 */
	private void checkStopLevels(ReservationDetail order, double lastPrice) {
		if (stopSnoozed) {
			Calendar currentTime = Calendar.getInstance();
			long elapsed = currentTime.getTimeInMillis()
					- stopSnoozeTime.getTimeInMillis();

			if (elapsed > 60 * 60 * 1000L) {
				stopSnoozed = false;
			}
		}

		if (!stopSnoozed) {
			if (order.getRefund() != 0) {
				if (Math.abs((lastPrice - order.getRefund()) / order.getRefund()) < MainActivity.instance.alertTPSLDealPercent) {
					// confirmed and cancelled latch per order, so each level alerts once until the
					// price moves back out of range and clears the latch.
					if (!order.isConfirmed()) {
						order.setConfirmed(true);
						showStopAlert(order.getReserveHours());
					}
				} else {
					order.setConfirmed(false);
				}
			}
			if (order.getPenalty() != 0) {
				if (Math.abs((lastPrice - order.getPenalty()) / order.getPenalty()) < MainActivity.instance.alertTPSLDealPercent) {
					if (!order.isCancelled()) {
						order.setCancelled(true);
						showStopAlert(order.getReserveHours());
					}
				} else {
					order.setCancelled(false);
				}
			}
		}
	}

	/**
	 * An alert fires at most once per symbol per window, when the last price differs from that
	 * symbol's high or low by more than alertQuotationPercent of that extreme. Example: a first
	 * tick at 10.0 seeds both; a second at 10.2 gives 0.02, which alerts at a 1% setting and
	 * raises the high to 10.2.
	 */
	private void checkPriceMove(String symbol, double lastPrice) {
		if (priceSnoozed) {
			Calendar currentTime = Calendar.getInstance();
			long elapsed = currentTime.getTimeInMillis()
					- priceSnoozeTime.getTimeInMillis();

			if (elapsed > 60 * 60 * 1000L) {
				priceSnoozed = false;
			}
		}

		if (!priceSnoozed) {
			long secondsDiff = (new Date().getTime() - lastPriceResetTime
					.getTime()) / 1000;

			// On a reset, every symbol starts over, so its next tick only records a price.
			if (secondsDiff >= MainActivity.instance.alertQuotationInterval) {
				lastPriceResetTime = new Date();
				maxPrices.clear();
				minPrices.clear();
				alertedSymbols.clear();
			}

			if (maxPrices.containsKey(symbol)) {
				double maxDiff = Math.abs((Double) maxPrices.get(symbol)
						- lastPrice)
						/ (Double) maxPrices.get(symbol);
				double minDiff = Math.abs((Double) minPrices.get(symbol)
						- lastPrice)
						/ (Double) minPrices.get(symbol);

				if ((maxDiff > MainActivity.instance.alertQuotationPercent || minDiff > MainActivity.instance.alertQuotationPercent)
						&& !(Boolean) alertedSymbols.get(symbol)) {
					alertedSymbols.put(symbol, true);
					showPriceAlert(symbol);
				}

				// The extremes widen only after the test, so the current price is compared against
				// the extremes that came before it.
				double maxPrice = (Double) maxPrices.get(symbol) > lastPrice ? (Double) maxPrices
						.get(symbol) : lastPrice;
				double minPrice = (Double) minPrices.get(symbol) < lastPrice ? (Double) minPrices
						.get(symbol) : lastPrice;
				maxPrices.put(symbol, maxPrice);
				minPrices.put(symbol, minPrice);
			} else {
				maxPrices.put(symbol, lastPrice);
				minPrices.put(symbol, lastPrice);
				alertedSymbols.put(symbol, false);
			}
		}
	}

	/**
	 * percentFormat rounds down to two decimals, so a threshold of 0.01567 shows as 1.56%.
	 */
	private void showPriceAlert(String symbol) {
		if (!priceDialogShowing) {
			String prodCode = (String) ProductListFragment.symbolProductIds
					.get(symbol);
			priceDialog = new DialogBuilder(
					SysApplication.currentActivity)
					.setTitle("提示")
					.setMessage(
							"产品" + prodCode + "在" + MainActivity.instance.alertQuotationInterval
									+ "秒内行情波动大于"
									+ percentFormat.format(MainActivity.instance.alertQuotationPercent))
					.setPositiveButton("我知道了", new PriceConfirmListener(this))
					.setNegativeButton("一小时内不再提示", new PriceSnoozeListener(this))
					.create();
			
			priceDialog.setOnKeyListener(new PriceKeyListener(this));
			priceDialog.setCanceledOnTouchOutside(false);
			if (MainActivity.instance != null) {
				if (MainActivity.instance.soundEnabled) {
					this.soundPool.play(this.alertSoundId, 1.0f, 1.0f, 0, 0,
							1.0f);
				}
				this.priceDialogShowing = true;
				priceDialog.show();
			}
		}
	}

	/**
	 * Rows become ReservationDetail objects in array order; any malformed row throws JSONException
	 * and no partial list is returned.
	 */
	private List parseOrders(String ordersString)
			throws org.json.JSONException {
		List list = new ArrayList();
		JSONObject root = new JSONObject(ordersString);
		JSONArray arr = root.getJSONArray("rows");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject order = arr.getJSONObject(i);
			list.add(parseOrder(order));
		}

		return list;
	}

	/**
	 * The formatter, sounds, price maps and handler must exist before ticks arrive, so the handler
	 * is registered with the tick receiver only after all of them are built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(2);
		percentFormat.setMinimumFractionDigits(2);
		percentFormat.setRoundingMode(RoundingMode.DOWN);

		// At most one sound plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		closeoutSoundId = soundPool.load(getActivity(), R.raw.closeout, 1);
		alertSoundId = soundPool.load(getActivity(), R.raw.alert, 1);

		maxPrices = new HashMap();
		minPrices = new HashMap();
		alertedSymbols = new HashMap();
		handler = new OrderHandler(this);

		MainActivity.tickReceiver.addHandler(handler);
		MainActivity.instance.selectTab(2);
	}

	/**
	 * While one stop dialog is open, other orders crossing a level still set their latches but
	 * show nothing.
	 */
	private void showStopAlert(int orderId) {
		if (!stopDialogShowing) {
			stopDialog = new DialogBuilder(
					SysApplication.currentActivity)
					.setTitle("预警提示")
					.setMessage(
							"您的<" + orderId + ">号订单进入了您设置的止盈止损预警范围")
					.setPositiveButton("我知道了", new StopConfirmListener(this))
					.setNegativeButton("一小时内不再提示", new StopSnoozeListener(this))
					.create();	
			
			stopDialog.setOnKeyListener(new StopKeyListener(this));
			stopDialog.setCanceledOnTouchOutside(false);
			if (MainActivity.instance != null) {
				if (MainActivity.instance.soundEnabled) {
					this.soundPool.play(this.alertSoundId, 1.0f, 1.0f, 0, 0,
							1.0f);
				}
				this.stopDialogShowing = true;
				stopDialog.show();
			}
		}
	}

	/**
	 * Server fields map to setters as follows: openLots to seatCount, profit to deposit, orderId
	 * to reserveHours, contractSize to fee, isBuy to paid, openPrice to rate, symbol to note,
	 * takeProfitPrice to refund, stopLossPrice to penalty and productId to totalCount. onTick and
	 * the stop checks read the values back under these names. A missing field throws.
	 */
	private ReservationDetail parseOrder(JSONObject order)
			throws org.json.JSONException {
		ReservationDetail o = new ReservationDetail();
		o.setCustomerName(order.getString("productName"));
		o.setSeatCount(order.getInt("openLots"));
		o.setDeposit(order.getDouble("profit"));
		o.setReserveHours(order.getInt("orderId"));
		o.setTimestamp(order.getLong("dateCreate"));
		o.setFee(order.getDouble("contractSize"));

		o.setPaid(order.getBoolean("isBuy"));

		o.setRate(order.getDouble("openPrice"));

		o.setNote(order.getString("symbol"));

		o.setRefund(order.getDouble("takeProfitPrice"));

		o.setPenalty(order.getDouble("stopLossPrice"));
		o.setTotalCount(order.getInt("productId"));
		o.setSurcharge(order.getDouble("rollover"));

		// Product info is a comma-separated string looked up by product id: its first part sets
		// level and its second sets limit. A product with no entry leaves both untouched.
		String prodInfo = (String) ProductListFragment.productInfo.get(o
				.getTotalCount());

		if (prodInfo != null) {
			String[] parts = prodInfo.split(",");
			o.setLimit(Double.parseDouble(parts[1]));
			o.setLevel(Integer.parseInt(parts[0]));
		}

		return o;
	}

	/**
	 * Message 4 rebuilds both the list and the totals; a failure, including orders being null,
	 * posts message 3 instead.
	 */
	public void addOrder(JSONObject response) {
		try {
			orders.add(parseOrder(response));
			handler.sendEmptyMessage(4);
		} catch (Exception e) {
			handler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * Subtracts closeLots from the order whose id equals parentId. If no lots remain the order is
	 * removed; otherwise its deposit is scaled to the lots left. Example: deposit 30 on 3 lots,
	 * closing 1, gives 30 × 2 / 3 = 20.
	 */
	public void onOrderPartiallyClosed(JSONObject response) {
		try {
			int lots = response.getInt("closeLots");
			int orderId = response.getInt("parentId");
			// The index advances only when nothing is removed, so the element that shifts into
			// slot i is not skipped.
			int i = 0;
			while (i < orders.size()) {
				ReservationDetail order = (ReservationDetail) orders.get(i);
				if (order.getReserveHours() == orderId) {
					int openLots = order.getSeatCount() - lots;
					if (openLots == 0) {
						orders.remove(i);
					} else {
						order.setDeposit(order.getDeposit() * openLots / order.getSeatCount()); // 剩余手数的浮动盈亏
						((ReservationDetail) orders.get(i)).setSeatCount(openLots);
						i++;
					}
				} else {
					i++;
				}

				handler.sendEmptyMessage(4);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * Every order with a matching id gets both new levels; message 2 then rebuilds the list
	 * without recomputing totals.
	 */
	public void updateOrderStops(JSONObject response) {
		try {
			int orderId = response.getInt("orderId");
			double takeProfitPrice = response.getDouble("takeProfitPrice");
			double stopLossPrice = response.getDouble("stopLossPrice");

			for(Iterator iterator = orders.iterator(); iterator.hasNext();)
            {
                ReservationDetail order = (ReservationDetail)iterator.next();
                if(order.getReserveHours() == orderId)
                {
                    order.setRefund(takeProfitPrice);
                    order.setPenalty(stopLossPrice);
                }
            }

			handler.sendEmptyMessage(2);
		} catch (Exception e) {
			handler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops further ticks from reaching this fragment before the sounds
		// are released.
		MainActivity.tickReceiver.removeHandler(handler);
		soundPool.release();
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				OrderDetailsActivity.class);
		// The position is reduced by one before indexing orders, so list row 1 maps to the first
		// order.
		intent.putExtra("order", (Serializable) orders.get(position - 1));
		startActivity(intent);
	}

}
