/*
 * Keeps a ZeroMQ DEALER connection to the trade service on port 12345 on its own thread, sends a
 * signed heartbeat about every 29 seconds, and handles each gzip-compressed JSON push it receives.
 * handlePush switches on responseType, updates the static screen instances (open orders, pending
 * orders, history, product list, account info) directly, and for trade events builds a
 * comma-separated Chinese summary with one of the build methods. The result goes as a Message to
 * the shared ToastMessageHandler, whose code picks the outcome: 0 forced logout, 1 silent, -1
 * toast. The loop ends once MainActivity.active is false, which showForceLogoutDialog sets.
 */
package com.rh.app.push;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.rh.app.activity.MainActivity;
import com.rh.app.activity.ProductDealActivity;
import com.rh.app.activity.ProductDetailsActivity;
import com.rh.app.base.AppConfig;
import com.rh.app.base.SysApplication;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.fragment.DiscretionaryFragment;
import com.rh.app.fragment.HistoryOrderFragment;
import com.rh.app.fragment.NoticeFragment;
import com.rh.app.fragment.OrderFragment;
import com.rh.app.fragment.ProductListFragment;
import com.rh.app.model.MyRequest;
import com.rh.app.util.HttpUtil;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.util.Signer;
import com.rh.app.yuding.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zeromq.ZMQ;

/**
 * 监听交易消息
 */
public class TradeMessageReceiver implements Runnable {

	private MyRequest request;

	private ZMQ.Context zmqContext = null;

	public ZMQ.Socket connection = null;

	/**
	 * Created when the class is initialized and shared by every instance and by
	 * showForceLogoutDialog, so all UI work lands on that handler's looper.
	 */
	private static Handler handler = new ToastMessageHandler();

	/**
	 * Starts at 0, so the first pass of run sends a heartbeat at once.
	 */
	private long lastHeartBeat;

	public TradeMessageReceiver() {
		// Assigns the static lock and dateFormat, so every new instance replaces the ones shared
		// by all instances.
		lock = new ReentrantLock(false);
		zmqContext = ZMQ.context(1);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		new Thread(this).start();
	}

	/**
	 * Parses one push under the lock, updates screens as a side effect and posts the message after
	 * unlocking; a JSONException propagates to run's catch.
	 */
	private void handlePush(String json) throws JSONException {
		lock.lock();
		JSONObject jsonObject = new JSONObject(json);
		String msg = jsonObject.getString("message");
		String resType = jsonObject.getString("responseType");
		Message message = new Message();
		message.obj = msg;
		// -1 is the default: any type not set to 0 or 1 below, including EFFECTIVE_NOTICE,
		// UPDATE_ACCOUNT, ALERT_UPDATE and unknown types, shows the server's message text as a
		// toast.
		message.what = -1;
		if (resType.equals("LOGOUT_FORCE")) {
			message.what = 0;
		} else if (resType.equals("EFFECTIVE_NOTICE")) {
			NoticeFragment.instance.fetchNotices();
		} else {
			// Prefix match, so any type beginning with OPEN_SUCCESS_MARKET takes this branch;
			// CLOSE_SUCCESS below matches the same way.
			if (resType.startsWith("OPEN_SUCCESS_MARKET")) {
				message.obj = buildOpenMarketMessage(jsonObject);
			} else if (resType.equals("OPEN_SUCCESS_DISCRETIONARY")) {
				message.obj = buildOpenDiscretionaryMessage(jsonObject);
			} else if (resType.startsWith("CLOSE_SUCCESS")) {
				message.obj = buildCloseMessage(jsonObject);
			} else if (resType.equals("UPDATE_TAKE_PROFIT_STOP_LOSS")) {
				message.obj = buildUpdateStopMessage(jsonObject);
			} else if (resType.equals("UPDATE_DISCRETIONARY")) {
				message.obj = buildUpdateDiscretionaryMessage(jsonObject);
			} else if (resType.equals("CREATE_DISCRETIONARY")) {
				message.obj = buildCreateDiscretionaryMessage(jsonObject);
			} else if (resType.equals("OPEN_FAIL_DISCRETIONARY") || resType.equals("TIME_OUT_DISCRETIONARY") || resType.equals("DELETE_DISCRETIONARY")) {
				message.obj = buildExpireMessage(jsonObject);
			} else if (resType.equals("UPDATE_ACCOUNT")) {
				MainActivity.instance.startInfoLoad();
			} else if (resType.equals("ALERT_UPDATE")) {
				MainActivity.instance.startInfoReload();
			} else if(resType.equals("QUOTATION_FIX"))	{
				// Quote fixes only refresh screens, so code 1 suppresses the toast; each screen is
				// updated only if its instance exists, the list and deal screens from the first
				// row and the details screen from all rows.
				message.what = 1;
				if (ProductListFragment.instance != null) {
					ProductListFragment.instance.updateHighLow(jsonObject.getJSONArray("rows").getJSONObject(0));
				}
				if(ProductDealActivity.currentInstance != null)	{
					ProductDealActivity.currentInstance.onQuoteReceived(jsonObject.getJSONArray("rows").getJSONObject(0));
				}
				if (ProductDetailsActivity.instance != null) {
					ProductDetailsActivity.instance.updateBarFromJson(jsonObject.getJSONArray("rows"));
				}
			}
		}
		lock.unlock();
		handler.sendMessage(message);
	}

	/**
	 * 构建开仓成功消息提醒
	 */
	private String buildOpenMarketMessage(JSONObject jsonObject) throws JSONException {
		// Adds the new order to the open-order list and reloads account info before formatting.
		// productInfo maps productId to a comma-separated string whose first field is the number
		// of decimal places; e.g. "3,..." formats openPrice with 3 decimals. A product missing
		// from productInfo leaves s null and the split throws.
		String s = null;
		JSONArray rows = jsonObject.getJSONArray("rows");
		JSONObject row = rows.getJSONObject(0);
		OrderFragment.instance.addOrder(row);
		MainActivity.instance.startInfoLoad();
		s = (String) ProductListFragment.productInfo.get(row.getInt("productId"));
		int pointBit = Integer.parseInt(s.split(",")[0]);
		StringBuilder builder = new StringBuilder();
		builder.append("市价开仓成功");
		builder.append(",");
		builder.append("订单号:");
		builder.append(row.getInt("orderId"));
		builder.append(",");
		builder.append("开仓价格:");
		builder.append(NumberFormatUtil.formatDecimal(row.getDouble("openPrice"), pointBit));
		builder.append(",");
		builder.append("开仓手数:");
		builder.append(row.getInt("openLots"));
		builder.append(",");
		builder.append("开仓时间:");
		builder.append(dateFormat.format(new Date(row.getLong("dateOpen"))));
		return builder.toString();
	}

	/**
	 * 构建开仓成功消息提醒
	 */
	private String buildOpenDiscretionaryMessage(JSONObject jsonObject) throws JSONException {
		String s = null;
		JSONArray rows = jsonObject.getJSONArray("rows");
		JSONObject row = rows.getJSONObject(0);
		OrderFragment.instance.addOrder(row);
		// The pending order removed is the one whose id equals this row's parentId.
		DiscretionaryFragment.instance.removeOrder(row.getInt("parentId"));
		MainActivity.instance.startInfoLoad();

		s = (String) ProductListFragment.productInfo.get(row.getInt("productId"));
		int pointBit = Integer.parseInt(s.split(",")[0]);
		StringBuilder builder = new StringBuilder();
		builder.append("委托开仓成功");
		builder.append(",");
		builder.append("订单号:");
		builder.append(row.getInt("orderId"));
		builder.append(",");
		builder.append("开仓价格:");
		builder.append(NumberFormatUtil.formatDecimal(row.getDouble("openPrice"), pointBit));
		builder.append(",");
		builder.append("开仓手数:");
		builder.append(row.getInt("openLots"));
		builder.append(",");
		builder.append("开仓时间:");
		builder.append(dateFormat.format(new Date(row.getLong("dateOpen"))));
		return builder.toString();
	}

	/**
	 * 构建平仓成功消息提醒
	 */
	private String buildCloseMessage(JSONObject jsonObject) throws JSONException {
		String s = null;
		JSONArray rows = jsonObject.getJSONArray("rows");
		JSONObject row = rows.getJSONObject(0);
		// The open-order list is updated from the close row, and the same row is added to history.
		OrderFragment.instance.onOrderPartiallyClosed(row);
		HistoryOrderFragment.instance.addOrder(row);
		MainActivity.instance.startInfoLoad();

		s = (String) ProductListFragment.productInfo.get(row.getInt("productId"));
		int pointBit = Integer.parseInt(s.split(",")[0]);
		StringBuilder builder = new StringBuilder();
		builder.append("平仓成功");
		builder.append(",");
		builder.append("订单号:");
		// The order number shown is parentId, not orderId as in the open messages.
		builder.append(row.getInt("parentId"));
		builder.append(",");
		builder.append("平仓价格:");
		builder.append(NumberFormatUtil.formatDecimal(row.getDouble("closePrice"), pointBit));
		builder.append(",");
		builder.append("平仓手数:");
		builder.append(row.getInt("closeLots"));
		builder.append(",");
		builder.append("平仓时间:");
		builder.append(dateFormat.format(new Date(row.getLong("dateClose"))));
		builder.append(",");
		builder.append("盈利:");
		// Profit always uses 2 decimals, independent of the product's price precision.
		builder.append(NumberFormatUtil.formatDecimal(row.getDouble("profit"), 2));

		return builder.toString();
	}

	/**
	 * 强制退出
	 */
	static void showForceLogoutDialog(String message) {
		// Clearing active first ends the run loops of this receiver and of TickReceiver. The
		// dialog is built even when MainActivity.instance is null but shown only if it exists;
		// with back and search consumed and outside touches ignored, its button, which leads to
		// login, is the only way out.
		MainActivity.active = false;
		Dialog dialog = new DialogBuilder(SysApplication.currentActivity)
				.setTitle("强制登出")
				.setMessage(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()) + " " + message)
				.setNegativeButton(R.string.submit, new LogoutClickListener())
				.create();
		dialog.setOnKeyListener(new BlockBackKeyListener());
		dialog.setCanceledOnTouchOutside(false);
		if (MainActivity.instance != null) {
			dialog.show();
		}
	}

	/**
	 * 构建修改止盈止损消息提醒
	 */
	private String buildUpdateStopMessage(JSONObject jsonObject) throws JSONException {
		String s = null;
		JSONArray rows = jsonObject.getJSONArray("rows");
		JSONObject row = rows.getJSONObject(0);
		// Only the open order's stops change here, so account info is not reloaded.
		OrderFragment.instance.updateOrderStops(row);
		s = (String) ProductListFragment.productInfo.get(row.getInt("productId"));
		int pointBit = Integer.parseInt(s.split(",")[0]);
		StringBuilder builder = new StringBuilder();
		builder.append("在手订单修改止盈止损");
		builder.append(",");
		builder.append("订单号:");
		builder.append(row.getInt("orderId"));
		builder.append(",");
		builder.append("止盈价格:");
		builder.append(NumberFormatUtil.formatDecimal(row.getDouble("takeProfitPrice"), pointBit));
		builder.append(",");
		builder.append("止损价格:");
		builder.append(NumberFormatUtil.formatDecimal(row.getDouble("stopLossPrice"), pointBit));
		return builder.toString();
	}

	/**
	 * 更新委托单
	 */
	private String buildUpdateDiscretionaryMessage(JSONObject jsonObject) throws JSONException {
		String s = null;
		JSONArray rows = jsonObject.getJSONArray("rows");
		JSONObject row = rows.getJSONObject(0);
		DiscretionaryFragment.instance.updateOrder(row);
		MainActivity.instance.startInfoLoad();

		s = (String) ProductListFragment.productInfo.get(row.getInt("productId"));
		int pointBit = Integer.parseInt(s.split(",")[0]);
		StringBuilder builder = new StringBuilder();
		builder.append("更新委托订单");
		builder.append(",");
		builder.append("订单号:");
		builder.append(row.getInt("orderId"));
		builder.append(",");
		builder.append("委托价格:");
		builder.append(NumberFormatUtil.formatDecimal(row.getDouble("discretionaryPrice"), pointBit));
		builder.append(",");
		builder.append("委托手数:");
		builder.append(row.getInt("openLots"));
		builder.append(",");
		builder.append("止盈价格:");
		builder.append(NumberFormatUtil.formatDecimal(row.getDouble("takeProfitPrice"), pointBit));
		builder.append(",");
		builder.append("止损价格:");
		builder.append(NumberFormatUtil.formatDecimal(row.getDouble("stopLossPrice"), pointBit));

		return builder.toString();
	}

	/**
	 * 构建创建委托单消息提醒
	 */
	private String buildCreateDiscretionaryMessage(JSONObject jsonObject) throws JSONException {
		String s = null;
		JSONArray rows = jsonObject.getJSONArray("rows");
		JSONObject row = rows.getJSONObject(0);
		// Adds the new pending order to the pending list and reloads account info.
		DiscretionaryFragment.instance.addOrder(row);
		MainActivity.instance.startInfoLoad();

		s = (String) ProductListFragment.productInfo.get(row.getInt("productId"));
		int pointBit = Integer.parseInt(s.split(",")[0]);
		StringBuilder builder = new StringBuilder();
		builder.append("创建委托单成功");
		builder.append(",");
		builder.append("订单号:");
		builder.append(row.getInt("orderId"));
		builder.append(",");
		builder.append("委托价格:");
		builder.append(NumberFormatUtil.formatDecimal(row.getDouble("discretionaryPrice"), pointBit));
		builder.append(",");
		builder.append("委托手数:");
		builder.append(row.getInt("openLots"));
		builder.append(",");
		builder.append("创建日期:");
		builder.append(dateFormat.format(new Date(row.getLong("dateCreate"))));
		builder.append("过期时间:");
		builder.append(dateFormat.format(new Date(row.getLong("dateExpire"))));
		return builder.toString();
	}

	/**
	 * Shared by the open-fail, timeout and delete types: drops the pending order with that orderId
	 * and returns a notice naming it.
	 */
	private String buildExpireMessage(JSONObject jsonObject) throws JSONException {
		JSONArray rows = jsonObject.getJSONArray("rows");
		JSONObject row = rows.getJSONObject(0);
		int orderId = row.getInt("orderId");
		DiscretionaryFragment.instance.removeOrder(orderId);
		MainActivity.instance.startInfoLoad();

		return orderId + "号委托订单已作废";
	}

	@Override
	public void run() {
		while (MainActivity.active) {
			try {
				// The socket is created lazily on the first pass and reused afterward; timeouts
				// are set after connect.
				if (connection == null) {
					connection = zmqContext.socket(ZMQ.DEALER);
					if (MainActivity.realServer) {
						connection.connect(AppConfig.realService + ":12345");
					} else {
						connection.connect(AppConfig.demoService + ":12345");
					}
					// With the 30 s receive timeout a silent connection still returns to the loop,
					// so active is rechecked and the heartbeat test below keeps running.
					connection.setReceiveTimeOut(30000);
					connection.setSendTimeOut(10000);
				}
				// 心跳包: 签名 + 请求内容
				if ((System.currentTimeMillis() - lastHeartBeat) >= 29000) {
					lastHeartBeat = System.currentTimeMillis();
					request = new MyRequest("customerHeartBeat", null, MainActivity.loginRequest.getUserName());
					String json = request.toJson();
					// The signature covers the JSON plus the password and is sent as a prefix of
					// the JSON in one frame; the password itself is not sent.
					String sign = Signer.sign(json + MainActivity.loginRequest.getPassword());
					connection.send(sign + json);
				}
				String json = HttpUtil.gunzipToString(connection.recv());
				if (json != null && connection != null) {
					handlePush(json);
				}
			} catch (Exception e) {
				// Any failure in one pass, including a JSONException from handlePush, is printed
				// and the loop retries with the same socket.
				e.printStackTrace();
			}
		}
		if (connection != null) {
			// Linger 0 drops queued heartbeats so close and term return without waiting.
			connection.setLinger(0);
			connection.close();
		}
		zmqContext.term();
	}

	/**
	 * Static but assigned in the constructor; dateFormat is used by the build methods while the
	 * lock is held.
	 */
	private static SimpleDateFormat dateFormat;
	private static Lock lock;
}
