// Stand-in for the trading service's servers, used by tests and the start command: the state (users, products,
// prices, positions, pending orders, deals, fund flows, news, notices) and the rules every channel works on.
// One lock (this object) guards it all; pushes go to queues drained by the socket
// threads.
package standin;

import static standin.Util.list;
import static standin.Util.map;
import static standin.Util.round;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

final class Market {
	static final long DAY = 86400000L, LICENCE_MS = 15 * 60000L, PUSH_IDLE_MS = 90000L;
	static final double EPS = 1e-7;

	/** A refused request: code and message of the reply. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String message) {
			super(message, null, false, false);
			this.code = code;
		}
	}

	static final class User {
		int id;
		String username, password, name = "", cardNo = "", bankCode = "", email = "", phone = "";
		double cash;
		long dateCreate;
		double alertCloseOut = 0.8, alertTPSL = 0.002, alertQuotation = 0.01, alertDiscretionary = 0.002;
		int alertInterval = 60;
		boolean isCloseOut, isQuotation, isTPSL, isDiscretionary;
		String licence;
		long licenceExpiry;
		byte[] pushId;
		long pushSeen;
		boolean loggedIn;
	}

	static final class Product {
		int id, digits, sortIndex, lotMin = 1, lotMax = 50;
		String symbol, name;
		double spread, contractSize, marginRate, commissionPerLot, rolloverPerLot, start, step, dist;
		double last, settleClose, settleOpen = Double.NaN;
		long lastTime, turnover;
		Series series;

		double r(double x) {
			return round(x, digits);
		}
	}

	static final class Position {
		int id, lots;
		User user;
		Product p;
		boolean buy;
		double openPrice, tp, sl, commission, rollover;
		long dateCreate;

		double margin() {
			return lots * p.contractSize * openPrice * p.marginRate;
		}

		double profit() {
			return lots * p.contractSize * (buy ? p.last - openPrice : openPrice - p.last);
		}
	}

	static final class Pending {
		int id, lots;
		User user;
		Product p;
		boolean buy, limit, active = true;
		double price, tp, sl;
		long dateCreate, dateExpire;

		double reserve() {
			return lots * p.contractSize * price * p.marginRate;
		}
	}

	static final class Deal {
		int id, parentId, lots;
		User user;
		Product p;
		boolean buy;
		double openPrice, closePrice, profit, commission, rollover, tp, sl;
		long dateOpen, dateClose;
	}

	static final class Fund {
		int id, businessId;
		User user;
		double amount;
		String remark;
		long date;
	}

	static final class News {
		int id;
		long date;
		String category, content;
	}

	static final class Notice {
		String no, title, content, sign, headsup;
		long dateStart;
		boolean announced;
	}

	final TimeZone tz;
	final long start;
	final Random rnd = new Random();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final List<Product> products = new ArrayList<Product>();
	final List<Position> positions = new ArrayList<Position>();
	final List<Pending> pendings = new ArrayList<Pending>();
	final List<Deal> deals = new ArrayList<Deal>();
	final List<Fund> funds = new ArrayList<Fund>();
	final List<News> news = new ArrayList<News>();
	final List<Notice> notices = new ArrayList<Notice>();
	int nextOrderId = 100000, nextUserId = 10001, nextFundId = 1, nextNewsId = 1;
	int discretionaryExpireDays = 5;
	String timeSettleStart = "06:00";
	double closeOutLevel = 0.5;
	long nextSettle;

	/** pushes for the ROUTER thread: {identity, gzip(json)}. */
	final Queue<byte[][]> pushes = new ConcurrentLinkedQueue<byte[][]>();
	/** tick lines and gzip news frames for the PUB sockets. */
	final Queue<String> quotes = new ConcurrentLinkedQueue<String>();
	final Queue<byte[]> newsFrames = new ConcurrentLinkedQueue<byte[]>();
	/** the last methods received on the trade channel ("user method"), newest last. */
	final List<String> methods = Collections.synchronizedList(new ArrayList<String>());
	/** method -> {code, message} for the next reply of that method. */
	final Map<String, Object[]> failNext = new HashMap<String, Object[]>();

	Market(TimeZone tz) {
		this.tz = tz;
		this.start = System.currentTimeMillis();
		seed();
	}

	// ----------------------------------------------------------------------------------------------- initial data

	private void seed() {
		long s = start;
		product(1, "AG", "现货白银", 0, 3, 15, 0.08, 10, 2, 5800, 1, 10);
		product(2, "AU", "现货黄金", 2, 0.30, 1000, 0.08, 20, 5, 280.00, 0.01, 0.50);
		product(3, "PT", "现货铂金", 1, 0.5, 1000, 0.10, 20, 5, 240.0, 0.1, 1.0);
		product(4, "CU", "现货铜", 0, 20, 5, 0.10, 10, 2, 52000, 10, 50);
		long settle = lastSettle(s);
		nextSettle = settle + DAY;
		for (Product p : products) {
			double[] x = p.series.since(settle);
			p.settleClose = x[0];
			p.settleOpen = x[1];
			p.turnover = (long) x[2];
		}

		User a = user("demo01", "123456", s - 30 * DAY);
		a.name = "张三";
		a.cardNo = "6222000000000001";
		a.bankCode = "TBA";
		a.isCloseOut = a.isQuotation = a.isTPSL = a.isDiscretionary = true;
		fund(a, 1, 100000, "入金", s - 30 * DAY);
		fund(a, 1, 20000, "入金", s - 20 * DAY);
		fund(a, 2, -5000, "出金", s - 10 * DAY);
		Product ag = products.get(0), au = products.get(1);
		seedDeal(a, au, true, 1, 275.00, 277.50, s - 9 * DAY, s - 8 * DAY);
		seedDeal(a, ag, false, 2, 5900, 5860, s - 6 * DAY, s - 5 * DAY);
		seedDeal(a, au, false, 1, 282.00, 283.10, s - 3 * DAY, s - 2 * DAY);
		Position pos = new Position();
		pos.id = nextOrderId++;
		pos.user = a;
		pos.p = au;
		pos.buy = true;
		pos.lots = 2;
		pos.openPrice = 279.80;
		pos.commission = 40;
		pos.dateCreate = s - DAY;
		a.cash -= pos.commission;
		positions.add(pos);
		Pending d = new Pending();
		d.id = nextOrderId++;
		d.user = a;
		d.p = ag;
		d.buy = true;
		d.limit = false;
		d.lots = 1;
		d.price = 5750;
		d.sl = 5700;
		d.dateCreate = s - 3600000L;
		Calendar c = cal(s + 3 * DAY);
		c.set(Calendar.HOUR_OF_DAY, 6);
		c.set(Calendar.MINUTE, 0);
		d.dateExpire = c.getTimeInMillis();
		pendings.add(d);

		User b = user("demo02", "654321", s - 5 * DAY);
		fund(b, 1, 50000, "入金", s - 5 * DAY);

		Calendar today = cal(s);
		long midnight = today.getTimeInMillis() + 1000;
		addNews("【早间快讯】贵金属窄幅震荡", "隔夜贵金属窄幅震荡，黄金白银维持区间整理，市场等待新的方向指引。", Math.max(midnight, s - 50 * 60000L));
		addNews("【行业动态】铜价受需求预期支撑", "下游需求预期回暖，铜价获得支撑，库存小幅下降。", Math.max(midnight, s - 40 * 60000L));
		addNews("【数据前瞻】本周重要经济数据一览", "本周将公布多项重要经济数据，投资者需关注数据对行情的影响。", Math.max(midnight, s - 30 * 60000L));
		addNews("【技术分析】白银短线关注5800关口", "白银短线在5800附近震荡，上破可看高一线，下破则需谨慎。", Math.max(midnight, s - 20 * 60000L));
		newsFrames.clear();
		addNotice("N0001", "系统维护通知", "本周六凌晨系统维护，期间暂停交易。", "运营中心", "1", s - 2 * DAY);
		addNotice("N0002", "交易时间调整", "自下周起交易时间调整，请留意。", "运营中心", "0", s - DAY);
		addNotice("N0003", "新功能上线", "移动端新增行情提醒功能，欢迎体验。", "客服部", "0", s + 3 * 60000L);
	}

	private void product(int id, String symbol, String name, int digits, double spread, double cs, double marginRate,
			double commission, double rollover, double price, double step, double dist) {
		Product p = new Product();
		p.id = id;
		p.symbol = symbol;
		p.name = name;
		p.digits = digits;
		p.spread = spread;
		p.contractSize = cs;
		p.marginRate = marginRate;
		p.commissionPerLot = commission;
		p.rolloverPerLot = rollover;
		p.sortIndex = id;
		p.start = p.last = price;
		p.step = step;
		p.dist = dist;
		p.lastTime = start;
		p.series = new Series(symbol, digits, price, step, tz, start);
		products.add(p);
	}

	private User user(String username, String password, long created) {
		User u = new User();
		u.id = nextUserId++;
		u.username = username;
		u.password = password;
		u.dateCreate = created;
		users.put(username, u);
		return u;
	}

	private void seedDeal(User u, Product p, boolean buy, int lots, double open, double close, long opened, long closed) {
		Deal d = new Deal();
		d.parentId = nextOrderId++;
		d.id = nextOrderId++;
		d.user = u;
		d.p = p;
		d.buy = buy;
		d.lots = lots;
		d.openPrice = open;
		d.closePrice = close;
		d.profit = round(lots * p.contractSize * (buy ? close - open : open - close), 2);
		d.commission = 20;
		d.dateOpen = opened;
		d.dateClose = closed;
		u.cash += d.profit - d.commission;
		deals.add(d);
	}

	Fund fund(User u, int businessId, double amount, String remark, long date) {
		Fund f = new Fund();
		f.id = nextFundId++;
		f.user = u;
		f.businessId = businessId;
		f.amount = amount;
		f.remark = remark;
		f.date = date;
		u.cash += amount;
		funds.add(f);
		return f;
	}

	synchronized News addNews(String category, String content, long date) {
		News n = new News();
		n.id = nextNewsId++;
		n.category = category;
		n.content = content;
		n.date = date;
		news.add(n);
		newsFrames.add(Util.gzipJson(map("code", 0, "message", "", "rows", list(newsRow(n)))));
		return n;
	}

	synchronized Notice addNotice(String no, String title, String content, String sign, String headsup, long dateStart) {
		Notice n = new Notice();
		n.no = no;
		n.title = title;
		n.content = content;
		n.sign = sign;
		n.headsup = headsup;
		n.dateStart = dateStart;
		n.announced = dateStart <= System.currentTimeMillis();
		notices.add(n);
		return n;
	}

	Calendar cal(long t) {
		Calendar c = Calendar.getInstance(tz);
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** The latest daily settlement time (timeSettleStart) not after t. */
	long lastSettle(long t) {
		Calendar c = cal(t);
		String[] hm = timeSettleStart.split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		if (c.getTimeInMillis() > t)
			c.add(Calendar.DATE, -1);
		return c.getTimeInMillis();
	}

	// ----------------------------------------------------------------------------------------------- sign-in (TCP)

	/** Handles one sign-in / renewal message of the TCP channel; returns the reply line (without newline). */
	synchronized String signIn(String msg) {
		if (msg.length() <= 32 || !Util.isHex32(msg.substring(0, 32)))
			return "3,请求格式错误,-";
		String token = msg.substring(0, 32), data = msg.substring(32);
		String[] f = data.split(",", 4);
		if (f.length < 4)
			return "3,请求格式错误,-";
		User u = users.get(f[0]);
		if (u == null || !Util.md5(data + u.password).equalsIgnoreCase(token))
			return "1,用户名或密码错误,-";
		long now = System.currentTimeMillis();
		if (f[3].equals("hello")) {
			if (u.pushId != null) {
				push(u, "LOGOUT_FORCE", "您的账号已在其他设备登录", list());
				u.pushId = null;
			}
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < 32; i++)
				b.append(Character.forDigit(rnd.nextInt(16), 16));
			u.licence = b.toString();
			u.licenceExpiry = now + LICENCE_MS;
			u.loggedIn = false;
			return "0,登录成功," + u.licence;
		}
		if (!licenceValid(u, f[3], now))
			return "2,登录已失效，请重新登录,-"; // full-width comma: the client splits the line on ','

		u.licenceExpiry = now + LICENCE_MS;
		return "0,续期成功," + u.licence;
	}

	static boolean licenceValid(User u, String licence, long now) {
		return u.licence != null && u.licence.equals(licence) && now < u.licenceExpiry;
	}

	// ----------------------------------------------------------------------------------------------- trade channel

	/** Auth of a trade request; returns the user, or null for a valid customerCreateDemoUser. */
	synchronized User auth(String method, String username, String token, String json, String licence) {
		if ("customerCreateDemoUser".equals(method)) {
			if (!"Demo".equals(username) || !Util.md5(json + "Demo").equalsIgnoreCase(token))
				throw new Fail(2, "签名错误");
			return null;
		}
		User u = username == null ? null : users.get(username);
		if (u == null)
			throw new Fail(2, "用户不存在");
		if (!Util.md5(json + u.password).equalsIgnoreCase(token))
			throw new Fail(2, "签名错误");
		if (!licenceValid(u, licence, System.currentTimeMillis()))
			throw new Fail(2, "登录已失效,请重新登录");
		return u;
	}

	synchronized void registerPush(User u, byte[] identity) {
		u.pushId = identity;
		u.pushSeen = System.currentTimeMillis();
	}

	/** Runs one trade method for the user (auth already done) and returns the reply rows. */
	synchronized List<Map<String, Object>> call(User u, String m, Map<String, Object> a) {
		if (a == null)
			a = Collections.emptyMap();
		Object[] f = failNext.remove(m);
		if (f != null)
			throw new Fail((Integer) f[0], (String) f[1]);
		long now = System.currentTimeMillis();
		switch (m) {
		case "customerCreateDemoUser":
			return list(createDemoUser(a, now));
		case "customerLogin":
			u.loggedIn = true;
			return list();
		case "customerLogout":
			u.licence = null;
			u.pushId = null;
			u.loggedIn = false;
			return list();
		case "customerReadOwn":
			return list(account(u));
		case "customerReadMarket":
			return list(map("discretionaryExpireDays", discretionaryExpireDays, "timeSettleStart", timeSettleStart,
					"closeOutLevel", closeOutLevel));
		case "customerReadProduct":
		case "customerReadProductRC": {
			Number id = optNum(a, "productId");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			List<Product> sorted = new ArrayList<Product>(products);
			sorted.sort(Comparator.comparingInt(p -> p.sortIndex));
			for (Product p : sorted)
				if (id == null || id.intValue() == p.id)
					rows.add(m.equals("customerReadProduct") ? productRow(p) : rcRow(p));
			return page(rows, a);
		}
		case "customerReadOrder": {
			Number id = optNum(a, "orderId");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Position p : positions)
				if (p.user == u && (id == null || id.intValue() == p.id))
					rows.add(positionRow(p));
			return page(rows, a);
		}
		case "customerReadDiscretionaryOrder": {
			Number id = optNum(a, "orderId");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Pending d : pendings)
				if (d.active && d.user == u && (id == null || id.intValue() == d.id))
					rows.add(pendingRow(d));
			return page(rows, a);
		}
		case "customerReadHistoryOrder": {
			Number off = optNum(a, "offset"), rowsN = optNum(a, "numberOfRows"), id = optNum(a, "orderId");
			if (off != null && off.intValue() < 0 || rowsN != null && (rowsN.intValue() < 1 || rowsN.intValue() > 10000))
				throw new Fail(1, "参数错误");
			List<Deal> ds = new ArrayList<Deal>();
			for (Deal d : deals)
				if (d.user == u && (id == null || id.intValue() == d.id))
					ds.add(d);
			ds.sort((x, y) -> Long.compare(y.dateClose, x.dateClose));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Deal d : ds)
				rows.add(dealRow(d));
			return page(rows, a);
		}
		case "customerReadNoticeRecived": {
			List<Notice> ns = new ArrayList<Notice>();
			for (Notice n : notices)
				if (n.dateStart <= now && (a.get("noticeId") == null || String.valueOf(a.get("noticeId")).equals(n.no)))
					ns.add(n);
			ns.sort((x, y) -> Long.compare(y.dateStart, x.dateStart));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Notice n : ns)
				rows.add(map("No", n.no, "title", n.title, "content", n.content, "sign", n.sign, "headsup", n.headsup,
						"dateStart", n.dateStart));
			return page(rows, a);
		}
		case "customerReadNews": {
			Number from = optNum(a, "dateStart"), to = optNum(a, "dateEnd"), id = optNum(a, "newsId");
			long lo = from == null ? Long.MIN_VALUE : from.longValue(), hi = to == null ? Long.MAX_VALUE : to.longValue();
			if (lo > hi)
				throw new Fail(1, "参数错误");
			Object cat = a.get("category"), title = a.get("title");
			List<News> ns = new ArrayList<News>();
			for (News n : news)
				if (n.date >= lo && n.date <= hi && (id == null || id.intValue() == n.id)
						&& (cat == null || n.category.contains(cat.toString()))
						&& (title == null || n.category.contains(title.toString())))
					ns.add(n);
			ns.sort((x, y) -> Long.compare(y.date, x.date));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (News n : ns)
				rows.add(newsRow(n));
			return page(rows, a);
		}
		case "customerReadHistoricalData": {
			Object sym = a.get("symbol");
			Product p = null;
			for (Product x : products)
				if (x.symbol.equals(sym))
					p = x;
			if (p == null)
				throw new Fail(5, "商品不存在");
			int period = num(a, "periodType").intValue(), rows = num(a, "numberOfRows").intValue();
			if (period < 1 || period > 9 || rows < 1 || rows > 1000)
				throw new Fail(1, "参数错误");
			Number end = optNum(a, "dateEnd");
			return p.series.bars(period, rows, end == null ? null : end.longValue(), now);
		}
		case "customerReadOrderById":
		case "customerReadDiscretionaryOrderById":
		case "customerReadHistoryOrderById":
		case "customerReadDepositAndWithdrawalReport":
			return report(u, m, a);
		case "customerBuyOpenMarket":
		case "customerSellOpenMarket":
			return list(openMarket(u, m.equals("customerBuyOpenMarket"), a, now));
		case "customerBuyLimit":
		case "customerBuyStop":
		case "customerSellLimit":
		case "customerSellStop":
			return list(placePending(u, m.startsWith("customerBuy"), m.endsWith("Limit"), a, now));
		case "customerUpdateDiscretionaryOrder":
			return list(updatePending(u, a, now));
		case "customerDeleteDiscretionaryOrder": {
			Pending d = pending(u, a);
			d.active = false;
			return list(pendingRow(d));
		}
		case "customerBuyCloseMarket":
		case "customerSellCloseMarket": {
			Position pos = position(u, a);
			if (pos.buy != m.equals("customerBuyCloseMarket"))
				throw new Fail(6, "平仓方向错误");
			int lots = num(a, "closeLots").intValue();
			Product p = pos.p;
			if (lots < 1 || lots > pos.lots || lots != pos.lots && (lots < p.lotMin || lots > p.lotMax))
				throw new Fail(1, "手数超出范围");
			return list(dealRow(close(pos, lots, now)));
		}
		case "customerUpdateTakeProfitStopLoss": {
			Position pos = position(u, a);
			double tp = pos.p.r(num(a, "takeProfitPrice").doubleValue()), sl = pos.p.r(num(a, "stopLossPrice").doubleValue());
			checkTpSl(pos.buy, pos.p.last, tp, sl, pos.p.dist);
			pos.tp = tp;
			pos.sl = sl;
			return list(positionRow(pos));
		}
		case "customerUpdateAlert": {
			double[] pc = { num(a, "alertDiscretionaryDealPercent").doubleValue(), num(a, "alertTPSLDealPercent").doubleValue(),
					num(a, "alertCloseOutPercent").doubleValue(), num(a, "alertQuotationPercent").doubleValue() };
			int interval = num(a, "alertQuotationInterval").intValue();
			for (double x : pc)
				if (x < 0 || x > 10)
					throw new Fail(1, "参数错误");
			if (interval < 1 || interval > 3600)
				throw new Fail(1, "参数错误");
			u.alertDiscretionary = pc[0];
			u.alertTPSL = pc[1];
			u.alertCloseOut = pc[2];
			u.alertQuotation = pc[3];
			u.alertInterval = interval;
			u.isDiscretionary = bool(a, "isAlertDiscretionaryDeal");
			u.isTPSL = bool(a, "isAlertTPSLDeal");
			u.isCloseOut = bool(a, "isAlertCloseOut");
			u.isQuotation = bool(a, "isAlertQuotation");
			return list();
		}
		default:
			throw new Fail(9, "不支持的请求");
		}
	}

	private List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, Object> a) {
		Number off = optNum(a, "offset"), n = optNum(a, "numberOfRows");
		int from = off == null ? 0 : Math.max(0, Math.min(rows.size(), off.intValue()));
		int to = n == null ? rows.size() : Math.max(from, Math.min(rows.size(), from + n.intValue()));
		return new ArrayList<Map<String, Object>>(rows.subList(from, to));
	}

	static Number num(Map<String, Object> a, String k) {
		Object o = a.get(k);
		if (o instanceof Number)
			return (Number) o;
		try {
			return Double.valueOf(String.valueOf(o));
		} catch (NumberFormatException e) {
			throw new Fail(1, "参数错误");
		}
	}

	static Number optNum(Map<String, Object> a, String k) {
		return a.get(k) == null ? null : num(a, k);
	}

	static boolean bool(Map<String, Object> a, String k) {
		Object o = a.get(k);
		if (o instanceof Boolean)
			return (Boolean) o;
		if (o instanceof String)
			return Boolean.parseBoolean((String) o);
		throw new Fail(1, "参数错误");
	}

	private Map<String, Object> createDemoUser(Map<String, Object> a, long now) {
		String name = String.valueOf(a.get("name")).trim(), email = String.valueOf(a.get("email")).trim(),
				phone = String.valueOf(a.get("phone")).trim();
		if (a.get("name") == null || name.isEmpty() || name.length() > 20 || !email.contains("@") || !phone.matches("\\d{11}"))
			throw new Fail(1, "注册信息不完整");
		String username;
		do
			username = "D" + String.format("%06d", rnd.nextInt(1000000));
		while (users.containsKey(username));
		User u = user(username, String.format("%06d", rnd.nextInt(1000000)), now);
		u.email = email;
		u.phone = phone;
		u.isCloseOut = u.isQuotation = u.isTPSL = u.isDiscretionary = true;
		fund(u, 1, 100000, "模拟入金", now);
		return map("username", u.username, "password", u.password);
	}

	private List<Map<String, Object>> report(User u, String m, Map<String, Object> a) {
		Object uid = a.get("userId");
		if (!(uid instanceof Number ? ((Number) uid).intValue() == u.id : String.valueOf(u.id).equals(String.valueOf(uid))))
			throw new Fail(6, "无权查看");
		boolean fundsReport = m.equals("customerReadDepositAndWithdrawalReport");
		long lo = num(a, fundsReport ? "dateCreateStart" : "dateStart").longValue();
		long hi = num(a, fundsReport ? "dateCreateEnd" : "dateEnd").longValue();
		if (lo > hi)
			throw new Fail(1, "参数错误");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (fundsReport) {
			for (Fund f : funds)
				if (f.user == u && f.date >= lo && f.date <= hi)
					rows.add(map("fundFlowId", f.id, "businessId", f.businessId, "amount", round(f.amount, 2), "remark",
							f.remark, "dateCreate", f.date));
		} else if (m.equals("customerReadOrderById")) {
			for (Position p : positions)
				if (p.user == u && p.dateCreate >= lo && p.dateCreate <= hi)
					rows.add(positionRow(p));
		} else if (m.equals("customerReadDiscretionaryOrderById")) {
			for (Pending d : pendings)
				if (d.user == u && d.dateCreate >= lo && d.dateCreate <= hi)
					rows.add(pendingRow(d));
		} else {
			for (Deal d : deals)
				if (d.user == u && d.dateClose >= lo && d.dateClose <= hi)
					rows.add(dealRow(d));
		}
		return page(rows, a);
	}

	// ----------------------------------------------------------------------------------------------- orders

	private Product product(Map<String, Object> a) {
		int id = num(a, "productId").intValue();
		for (Product p : products)
			if (p.id == id)
				return p;
		throw new Fail(5, "商品不存在");
	}

	private Position position(User u, Map<String, Object> a) {
		int id = num(a, "orderId").intValue();
		for (Position p : positions)
			if (p.id == id && p.user == u)
				return p;
		throw new Fail(4, "订单不存在");
	}

	private Pending pending(User u, Map<String, Object> a) {
		int id = num(a, "orderId").intValue();
		for (Pending d : pendings)
			if (d.id == id && d.user == u && d.active)
				return d;
		throw new Fail(4, "订单不存在");
	}

	private static void checkLots(Product p, int lots) {
		if (lots < p.lotMin || lots > p.lotMax)
			throw new Fail(1, "手数超出范围");
	}

	/** TP/SL (0 = unset) against the reference price and distance, by side. */
	private static void checkTpSl(boolean buy, double ref, double tp, double sl, double d) {
		if (tp != 0 && (buy ? tp < ref + d - EPS : tp > ref - d + EPS))
			throw new Fail(1, "止盈价格无效");
		if (sl != 0 && (buy ? sl > ref - d + EPS : sl < ref + d - EPS))
			throw new Fail(1, "止损价格无效");
	}

	/** Free margin: balance + floating. */
	double marginFree(User u) {
		double[] f = figures(u);
		return f[0] + f[3];
	}

	/** {balance, marginUsed, discretionaryMarginUsed, floating} of the user. */
	double[] figures(User u) {
		double used = 0, disc = 0, floating = 0;
		for (Position p : positions)
			if (p.user == u) {
				used += p.margin();
				floating += p.profit();
			}
		for (Pending d : pendings)
			if (d.active && d.user == u)
				disc += d.reserve();
		return new double[] { u.cash - used - disc, used, disc, floating };
	}

	private Map<String, Object> openMarket(User u, boolean buy, Map<String, Object> a, long now) {
		Product p = product(a);
		int lots = num(a, "openLots").intValue();
		checkLots(p, lots);
		double tp = p.r(num(a, "takeProfitPrice").doubleValue()), sl = p.r(num(a, "stopLossPrice").doubleValue());
		checkTpSl(buy, p.last, tp, sl, p.dist);
		Position pos = new Position();
		pos.user = u;
		pos.p = p;
		pos.buy = buy;
		pos.lots = lots;
		pos.openPrice = p.r(buy ? p.last + p.spread : p.last - p.spread);
		if (pos.margin() > marginFree(u) + EPS)
			throw new Fail(3, "可用保证金不足");
		pos.id = nextOrderId++;
		pos.tp = tp;
		pos.sl = sl;
		pos.dateCreate = now;
		pos.commission = lots * p.commissionPerLot;
		u.cash -= pos.commission;
		positions.add(pos);
		return positionRow(pos);
	}

	private long maxExpire(long now) {
		Calendar c = cal(now);
		c.add(Calendar.DATE, discretionaryExpireDays);
		String[] hm = timeSettleStart.split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		return c.getTimeInMillis() + 60000L; // the app keeps the seconds of "now" in its expiry
	}

	private void checkPending(Product p, boolean buy, boolean limit, int lots, double price, double tp, double sl) {
		checkLots(p, lots);
		if (buy == limit ? price < p.last + p.dist - EPS : price > p.last - p.dist + EPS)
			throw new Fail(1, "委托价格距市价过近");
		checkTpSl(buy, price, tp, sl, p.dist);
	}

	private Map<String, Object> placePending(User u, boolean buy, boolean limit, Map<String, Object> a, long now) {
		Product p = product(a);
		Pending d = new Pending();
		d.user = u;
		d.p = p;
		d.buy = buy;
		d.limit = limit;
		d.lots = num(a, "openLots").intValue();
		d.price = p.r(num(a, "discretionaryPrice").doubleValue());
		d.tp = p.r(num(a, "takeProfitPrice").doubleValue());
		d.sl = p.r(num(a, "stopLossPrice").doubleValue());
		d.dateExpire = num(a, "dateExpire").longValue();
		checkPending(p, buy, limit, d.lots, d.price, d.tp, d.sl);
		if (d.dateExpire <= now || d.dateExpire > maxExpire(now))
			throw new Fail(1, "有效日期无效");
		if (d.reserve() > marginFree(u) + EPS)
			throw new Fail(3, "可用保证金不足");
		d.id = nextOrderId++;
		d.dateCreate = now;
		pendings.add(d);
		return pendingRow(d);
	}

	private Map<String, Object> updatePending(User u, Map<String, Object> a, long now) {
		Pending d = pending(u, a);
		Product p = d.p;
		int lots = num(a, "openLots").intValue();
		double price = p.r(num(a, "discretionaryPrice").doubleValue());
		double tp = p.r(num(a, "takeProfitPrice").doubleValue()), sl = p.r(num(a, "stopLossPrice").doubleValue());
		checkPending(p, d.buy, d.limit, lots, price, tp, sl);
		double extra = lots * p.contractSize * price * p.marginRate - d.reserve();
		if (extra > 0 && extra > marginFree(u) + EPS)
			throw new Fail(3, "可用保证金不足");
		d.lots = lots;
		d.price = price;
		d.tp = tp;
		d.sl = sl;
		return pendingRow(d);
	}

	/** Closes lots of the position at the last price; returns the close deal. */
	private Deal close(Position pos, int lots, long now) {
		Product p = pos.p;
		Deal d = new Deal();
		d.id = nextOrderId++;
		d.parentId = pos.id;
		d.user = pos.user;
		d.p = p;
		d.buy = pos.buy;
		d.lots = lots;
		d.openPrice = pos.openPrice;
		d.closePrice = p.last;
		d.tp = pos.tp;
		d.sl = pos.sl;
		d.dateOpen = pos.dateCreate;
		d.dateClose = now;
		d.profit = round(lots * p.contractSize * (pos.buy ? p.last - pos.openPrice : pos.openPrice - p.last), 2);
		double share = (double) lots / pos.lots;
		d.commission = round(pos.commission * share, 2);
		d.rollover = round(pos.rollover * share, 2);
		pos.commission -= d.commission;
		pos.rollover -= d.rollover;
		pos.lots -= lots;
		if (pos.lots == 0)
			positions.remove(pos);
		pos.user.cash += d.profit;
		deals.add(d);
		return d;
	}

	// ----------------------------------------------------------------------------------------------- ticks and timers

	/** Applies a new last price of the product: bars, order checks, pushes; returns the CSV line for the quote PUB. */
	synchronized String tick(Product p, double price, int volume) {
		long now = Math.max(System.currentTimeMillis(), p.lastTime);
		p.last = p.r(price);
		p.lastTime = now;
		if (Double.isNaN(p.settleOpen))
			p.settleOpen = p.last;
		p.turnover += volume;
		p.series.tick(now, p.last, volume);
		// 1. pending orders
		for (Pending d : new ArrayList<Pending>(pendings)) {
			if (!d.active || d.p != p || !(d.buy == d.limit ? p.last >= d.price : p.last <= d.price))
				continue;
			d.active = false;
			Position pos = new Position();
			pos.user = d.user;
			pos.p = p;
			pos.buy = d.buy;
			pos.lots = d.lots;
			pos.openPrice = p.r(d.buy ? d.price + p.spread : d.price - p.spread);
			if (pos.margin() > marginFree(d.user) + EPS) {
				push(d.user, "OPEN_FAIL_DISCRETIONARY", d.id + "号委托订单已作废", list(pendingRow(d)));
				continue;
			}
			pos.id = nextOrderId++;
			pos.tp = d.tp;
			pos.sl = d.sl;
			pos.dateCreate = now;
			pos.commission = pos.lots * p.commissionPerLot;
			d.user.cash -= pos.commission;
			positions.add(pos);
			Map<String, Object> row = positionRow(pos);
			row.put("parentId", d.id);
			push(d.user, "OPEN_SUCCESS_DISCRETIONARY", "委托开仓成功", list(row));
		}
		// 2. take profit / stop loss
		List<User> affected = new ArrayList<User>();
		for (Position pos : new ArrayList<Position>(positions)) {
			if (pos.p != p)
				continue;
			if (!affected.contains(pos.user))
				affected.add(pos.user);
			boolean tpHit = pos.tp != 0 && (pos.buy ? p.last >= pos.tp : p.last <= pos.tp);
			boolean slHit = pos.sl != 0 && (pos.buy ? p.last <= pos.sl : p.last >= pos.sl);
			if (tpHit || slHit)
				push(pos.user, tpHit ? "CLOSE_SUCCESS_TP" : "CLOSE_SUCCESS_SL", tpHit ? "止盈成交" : "止损成交",
						list(dealRow(close(pos, pos.lots, now))));
		}
		// 3. close-out
		for (User u : affected) {
			double[] f = figures(u);
			if (f[1] > 0 && (f[0] + f[3] + f[1]) / f[1] < closeOutLevel)
				for (Position pos : new ArrayList<Position>(positions))
					if (pos.user == u)
						push(u, "CLOSE_SUCCESS_CLOSEOUT", "强制平仓", list(dealRow(close(pos, pos.lots, now))));
		}
		return String.join(",", p.symbol, Long.toString(now), Util.fmt(p.last, p.digits), Integer.toString(volume),
				Util.fmt(p.settleClose, p.digits), Util.fmt(p.last - p.settleClose, p.digits),
				Util.fmt(p.settleOpen, p.digits), Long.toString(p.turnover));
	}

	/** Once a second: expiries, notices coming into effect, daily settlement, idle push identities. */
	synchronized void everySecond() {
		long now = System.currentTimeMillis();
		for (Pending d : pendings)
			if (d.active && now >= d.dateExpire) {
				d.active = false;
				push(d.user, "TIME_OUT_DISCRETIONARY", d.id + "号委托订单已过期", list(pendingRow(d)));
			}
		for (Notice n : notices)
			if (!n.announced && n.dateStart <= now) {
				n.announced = true;
				for (User u : users.values())
					push(u, "EFFECTIVE_NOTICE", "您有新的系统通知", list());
			}
		if (now >= nextSettle) {
			nextSettle = lastSettle(now) + DAY;
			for (Product p : products) {
				p.settleClose = p.last;
				p.settleOpen = Double.NaN;
				p.turnover = 0;
			}
			List<User> charged = new ArrayList<User>();
			for (Position pos : positions) {
				double r = pos.lots * pos.p.rolloverPerLot;
				pos.rollover -= r;
				pos.user.cash -= r;
				if (!charged.contains(pos.user))
					charged.add(pos.user);
			}
			for (User u : charged)
				push(u, "UPDATE_ACCOUNT", "隔夜利息已结算", list());
		}
		for (User u : users.values())
			if (u.pushId != null && now - u.pushSeen > PUSH_IDLE_MS)
				u.pushId = null;
	}

	/** Every 10 s: the current bar of each period of each product, to every registered push identity. */
	synchronized void quotationFix() {
		long now = System.currentTimeMillis();
		for (Product p : products) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (int period = 1; period <= 9; period++)
				rows.add(p.series.bars(period, 1, null, now).get(0));
			for (User u : users.values())
				push(u, "QUOTATION_FIX", "", rows);
		}
	}

	synchronized void push(User u, String type, String message, List<Map<String, Object>> rows) {
		if (u.pushId != null)
			pushes.add(new byte[][] { u.pushId, Util.gzipJson(map("responseType", type, "message", message, "rows", rows)) });
	}

	// ----------------------------------------------------------------------------------------------- rows

	synchronized Map<String, Object> account(User u) {
		double[] f = figures(u);
		return map("userId", u.id, "username", u.username, "name", u.name, "cardNo", u.cardNo, "balance", round(f[0], 2),
				"marginFree", round(f[0] + f[3], 2), "marginUsed", round(f[1], 2), "frozen", 0.0,
				"discretionaryMarginUsed", round(f[2], 2), "dateCreate", u.dateCreate, "alertCloseOutPercent",
				u.alertCloseOut, "alertTPSLDealPercent", u.alertTPSL, "alertQuotationPercent", u.alertQuotation,
				"alertDiscretionaryDealPercent", u.alertDiscretionary, "alertQuotationInterval", u.alertInterval,
				"isAlertCloseOut", u.isCloseOut, "isAlertQuotation", u.isQuotation, "isAlertTPSLDeal", u.isTPSL,
				"isAlertDiscretionaryDeal", u.isDiscretionary);
	}

	Map<String, Object> productRow(Product p) {
		return map("productId", p.id, "symbol", p.symbol, "productName", p.name, "digits", p.digits, "spread", p.spread,
				"price", p.last, "date", p.lastTime, "sortIndex", p.sortIndex, "contractSize", p.contractSize);
	}

	Map<String, Object> rcRow(Product p) {
		Map<String, Object> m = map("productId", p.id);
		for (String side : new String[] { "buy", "sell" })
			for (String kind : new String[] { "Open", "Close", "Limit", "Stop" }) {
				m.put(side + kind + "Min", p.lotMin);
				m.put(side + kind + "Max", p.lotMax);
			}
		m.put("marketPLDistance", p.dist);
		for (String side : new String[] { "buy", "sell" })
			for (String kind : new String[] { "Limit", "Stop" }) {
				m.put(side + kind + "DiscretionaryDistance", p.dist);
				m.put(side + kind + "PLDistance", p.dist);
			}
		return m;
	}

	Map<String, Object> positionRow(Position p) {
		return map("orderId", p.id, "productId", p.p.id, "symbol", p.p.symbol, "productName", p.p.name, "isBuy", p.buy,
				"openLots", p.lots, "openPrice", p.openPrice, "profit", round(p.profit(), 2), "contractSize",
				p.p.contractSize, "takeProfitPrice", p.tp, "stopLossPrice", p.sl, "rollover", round(p.rollover, 2),
				"commission", round(p.commission, 2), "dateCreate", p.dateCreate, "dateOpen", p.dateCreate, "margin",
				round(p.margin(), 2));
	}

	Map<String, Object> pendingRow(Pending d) {
		return map("orderId", d.id, "productId", d.p.id, "symbol", d.p.symbol, "productName", d.p.name, "isBuy", d.buy,
				"openLots", d.lots, "discretionaryPrice", d.price, "takeProfitPrice", d.tp, "stopLossPrice", d.sl,
				"dateCreate", d.dateCreate, "dateExpire", d.dateExpire, "minorStatus", d.limit ? 2 : 3);
	}

	Map<String, Object> dealRow(Deal d) {
		return map("orderId", d.id, "parentId", d.parentId, "productId", d.p.id, "symbol", d.p.symbol, "productName",
				d.p.name, "isBuy", d.buy, "openPrice", d.openPrice, "closePrice", d.closePrice, "closeLots", d.lots,
				"profit", d.profit, "commission", d.commission, "rollover", d.rollover, "takeProfitPrice", d.tp,
				"stopLossPrice", d.sl, "dateOpen", d.dateOpen, "dateClose", d.dateClose);
	}

	Map<String, Object> newsRow(News n) {
		return map("newsId", n.id, "date", n.date, "category", n.category, "content", n.content, "title", n.category);
	}
}
