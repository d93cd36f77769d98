// Stand-in for the trading service's servers, used by tests and the start command: starts and stops all of them
// in-process (sign-in TCP :45678, trade ZMQ ROUTER :12345, quotes ZMQ PUB :23456, news ZMQ PUB :34567, money HTTP
// :50000, upgrade HTTP :55555, all on 127.0.0.1) and gives tests a few controls over their state.
//
// Users (initial data):
//   demo01 / 123456  userId 10001, signed (张三, card 6222000000000001, bank TBA), cash 117500, one AU position
//                    (100006), one AG pending buy-stop (100007), three closed deals, three fund flows
//   demo02 / 654321  userId 10002, unsigned, cash 50000, no orders
//   Demo   / Demo    built-in, only for customerCreateDemoUser (new users "D" + 6 digits with a 6-digit password)
// Products: 1 AG 现货白银, 2 AU 现货黄金, 3 PT 现货铂金, 4 CU 现货铜.
// Settings: System property standin.version (or setVersion) = the version the upgrade service offers (none if unset);
//   standin.tz = time zone for bars, settlement and expiry (default: the JVM's).
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.zeromq.ZContext;

public final class StandIns {
	static volatile String version = System.getProperty("standin.version");

	private static Market market;
	private static ZContext ctx;
	private static Router router;
	private static Feeds feeds;
	private static SignIn signIn;
	private static Web web;

	private StandIns() {
	}

	/** Starts all stand-ins on daemon threads, with fresh initial data; does nothing when they are running. */
	public static synchronized void start() {
		if (market != null)
			return;
		final Throwable[] error = new Throwable[1];
		// started from a daemon thread, so the threads the libraries make (HTTP dispatcher, ZMQ I/O) are daemons too
		Thread boot = new Thread(() -> {
			try {
				boot();
			} catch (Throwable t) {
				error[0] = t;
			}
		}, "standin-boot");
		boot.setDaemon(true);
		boot.start();
		try {
			boot.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (error[0] != null) {
			stop();
			throw new IllegalStateException("stand-ins failed to start", error[0]);
		}
	}

	private static void boot() throws IOException {
		market = new Market(TimeZone.getTimeZone(System.getProperty("standin.tz", TimeZone.getDefault().getID())));
		ctx = new ZContext();
		router = new Router(ctx, market);
		feeds = new Feeds(ctx, market);
		signIn = new SignIn(market);
		web = new Web(market);
		router.start();
		feeds.start();
		signIn.start();
	}

	/** Closes all stand-ins (their ports are free afterwards). */
	public static synchronized void stop() {
		if (signIn != null)
			signIn.close();
		if (web != null)
			web.stop();
		for (Thread t : new Thread[] { router, feeds }) {
			if (t == null)
				continue;
			if (t == router)
				router.running = false;
			else
				feeds.running = false;
			try {
				if (t.isAlive())
					t.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (ctx != null)
			ctx.close();
		market = null;
		ctx = null;
		router = null;
		feeds = null;
		signIn = null;
		web = null;
	}

	public static synchronized boolean isRunning() {
		return market != null;
	}

	/** Runs the stand-ins alone until the process is killed. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-ins running on 127.0.0.1: 45678 12345 23456 34567 50000 55555");
		Thread.currentThread().join();
	}

	private static Market m() {
		Market x = market;
		if (x == null)
			throw new IllegalStateException("stand-ins not running");
		return x;
	}

	private static Market.User user(String username) {
		Market x = m();
		synchronized (x) {
			Market.User u = x.users.get(username);
			if (u == null)
				throw new IllegalArgumentException("no user " + username);
			return u;
		}
	}

	private static Market.Product product(String symbol) {
		for (Market.Product p : m().products)
			if (p.symbol.equals(symbol))
				return p;
		throw new IllegalArgumentException("no product " + symbol);
	}

	// ----------------------------------------------------------------------------------------------- controls

	/** The version the upgrade service offers (null: none; then it answers "已是最新版本"). */
	public static void setVersion(String v) {
		version = v;
	}

	/** The user's account row as customerReadOwn answers it (balance, marginFree, marginUsed, name, cardNo, ...). */
	public static Map<String, Object> account(String username) {
		return m().account(user(username));
	}

	/** The user's cash (Σ fund flows + realised profit − commission + rollover). */
	public static double cash(String username) {
		synchronized (m()) {
			return user(username).cash;
		}
	}

	public static void setCash(String username, double cash) {
		synchronized (m()) {
			user(username).cash = cash;
		}
	}

	/** The user's current licence (null when signed out). */
	public static String licence(String username) {
		synchronized (m()) {
			return user(username).licence;
		}
	}

	/** Whether the licence is the user's current, unexpired one. */
	public static boolean licenceValid(String username, String licence) {
		synchronized (m()) {
			return Market.licenceValid(user(username), licence, System.currentTimeMillis());
		}
	}

	/** Whether a TradeMessageReceiver of the user is registered for pushes (it sent a valid customerHeartBeat). */
	public static boolean hasPushClient(String username) {
		synchronized (m()) {
			return user(username).pushId != null;
		}
	}

	/** The methods received on the trade channel, oldest first, as "username method". */
	public static List<String> methods() {
		synchronized (m().methods) {
			return new ArrayList<String>(m().methods);
		}
	}

	public static void clearMethods() {
		m().methods.clear();
	}

	/** Makes the next reply to the method (for any user) fail with this code and message. */
	public static void failNext(String method, int code, String message) {
		synchronized (m()) {
			m().failNext.put(method, new Object[] { code, message });
		}
	}

	/** The user's rows as the app reads them: kind = "positions", "pending", "history" or "funds". */
	public static List<Map<String, Object>> rows(String username, String kind) {
		Market x = m();
		synchronized (x) {
			String method = kind.equals("positions") ? "customerReadOrder"
					: kind.equals("pending") ? "customerReadDiscretionaryOrder"
							: kind.equals("history") ? "customerReadHistoryOrder" : null;
			if (method != null)
				return x.call(user(username), method, null);
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Market.Fund f : x.funds)
				if (f.user == user(username))
					l.add(Util.map("fundFlowId", f.id, "businessId", f.businessId, "amount", f.amount, "remark", f.remark,
							"dateCreate", f.date));
			return l;
		}
	}

	/** The product's last price. */
	public static double price(String symbol) {
		synchronized (m()) {
			return product(symbol).last;
		}
	}

	/**
	 * Moves the product's price to the value at once: a tick is published and pending orders, TP/SL and close-out are
	 * checked against it (with their pushes) before this returns.
	 */
	public static void setPrice(String symbol, double price) {
		Market x = m();
		x.quotes.add(x.tick(product(symbol), price, 1));
	}

	/** false: prices only move by setPrice (no random ticks). */
	public static void setAutoTicks(boolean on) {
		if (feeds != null)
			synchronized (m()) {
				feeds.autoTicks = on;
			}
	}

	/** Adds a news item dated now and publishes it on the news stream; returns its newsId. */
	public static int addNews(String category, String content) {
		return m().addNews(category, content, System.currentTimeMillis()).id;
	}

	/** Adds a notice; once dateStart has passed it is listed, and EFFECTIVE_NOTICE is pushed when it comes into effect. */
	public static void addNotice(String no, String title, String content, long dateStart) {
		m().addNotice(no, title, content, "运营中心", "0", dateStart);
	}

	/** Pushes {responseType, message, rows} to the user's TradeMessageReceiver; false when none is registered. */
	public static boolean push(String username, String responseType, String message, List<Map<String, Object>> rows) {
		Market x = m();
		synchronized (x) {
			Market.User u = user(username);
			x.push(u, responseType, message, rows == null ? new ArrayList<Map<String, Object>>() : rows);
			return u.pushId != null;
		}
	}

	/**
	 * Does a trade method for the user as the operator would (no sign, no licence) and pushes the matching event to
	 * the user's app: open market → OPEN_SUCCESS_MARKET, place pending → CREATE_DISCRETIONARY, update / delete pending
	 * → UPDATE_/DELETE_DISCRETIONARY, close → CLOSE_SUCCESS, TP/SL → UPDATE_TAKE_PROFIT_STOP_LOSS, customerUpdateAlert →
	 * ALERT_UPDATE. Returns the reply rows; throws IllegalArgumentException with the reply message when refused.
	 */
	public static List<Map<String, Object>> operate(String username, String method, Map<String, Object> args) {
		Market x = m();
		synchronized (x) {
			Market.User u = user(username);
			List<Map<String, Object>> rows;
			try {
				rows = x.call(u, method, args);
			} catch (Market.Fail f) {
				throw new IllegalArgumentException(f.code + " " + f.getMessage());
			}
			String type = method.endsWith("OpenMarket") ? "OPEN_SUCCESS_MARKET"
					: method.matches("customer(Buy|Sell)(Limit|Stop)") ? "CREATE_DISCRETIONARY"
							: method.equals("customerUpdateDiscretionaryOrder") ? "UPDATE_DISCRETIONARY"
									: method.equals("customerDeleteDiscretionaryOrder") ? "DELETE_DISCRETIONARY"
											: method.endsWith("CloseMarket") ? "CLOSE_SUCCESS"
													: method.equals("customerUpdateTakeProfitStopLoss") ? "UPDATE_TAKE_PROFIT_STOP_LOSS"
															: method.equals("customerUpdateAlert") ? "ALERT_UPDATE" : null;
			if (type != null)
				x.push(u, type, type.equals("ALERT_UPDATE") ? "预警设置已更新" : "订单已由后台处理", rows);
			return rows;
		}
	}
}
