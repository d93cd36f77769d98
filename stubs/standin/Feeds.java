// Stand-in for the trading service's servers, used by tests and the start command: the quote stream (ZMQ PUB
// 127.0.0.1:23456, one CSV line per tick as TickReceiver parses it) and the news stream (ZMQ PUB 127.0.0.1:34567, gzip
// JSON {rows:[news]}), plus the market clock: random price steps, the 1-second timers, QUOTATION_FIX every 10 s and a
// news item every 5 minutes. This thread alone owns both PUB sockets.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

final class Feeds extends Thread {
	private final Market market;
	private final ZMQ.Socket quotes, news;
	private final Random rnd = new Random();
	private final Map<Market.Product, Long> due = new HashMap<Market.Product, Long>();
	volatile boolean running = true;
	/** false: prices move only by StandIns.setPrice. */
	volatile boolean autoTicks = true;

	Feeds(ZContext ctx, Market market) {
		super("standin-feeds");
		setDaemon(true);
		this.market = market;
		quotes = ctx.createSocket(SocketType.PUB);
		quotes.setLinger(0);
		quotes.bind("tcp://127.0.0.1:23456");
		news = ctx.createSocket(SocketType.PUB);
		news.setLinger(0);
		news.bind("tcp://127.0.0.1:34567");
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis(), second = now, fix = now + 10000, newsAt = now + 300000;
		try {
			while (running) {
				now = System.currentTimeMillis();
				if (autoTicks)
					for (Market.Product p : market.products) {
						Long at = due.get(p);
						if (at != null && now >= at)
							synchronized (market) {
								if (autoTicks)
									market.quotes.add(market.tick(p, step(p), 1 + rnd.nextInt(20)));
							}
						if (at == null || now >= at)
							due.put(p, now + 500 + rnd.nextInt(1001));
					}
				String line;
				while ((line = market.quotes.poll()) != null)
					quotes.send(line);
				byte[] frame;
				while ((frame = market.newsFrames.poll()) != null)
					news.send(frame);
				if (now >= second) {
					second = now + 1000;
					market.everySecond();
				}
				if (now >= fix) {
					fix = now + 10000;
					market.quotationFix();
				}
				if (now >= newsAt) {
					newsAt = now + 300000;
					Market.Product p = market.products.get(rnd.nextInt(market.products.size()));
					market.addNews("【行情播报】" + p.name + " 最新价 " + Util.fmt(p.last, p.digits),
							p.name + "当前报价" + Util.fmt(p.last, p.digits) + "，请关注行情变化。", now);
				}
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			// stopping
		} catch (RuntimeException e) {
			if (running)
				e.printStackTrace();
		} finally {
			quotes.close();
			news.close();
		}
	}

	/** The next price: 1..3 steps up or down, pulled back toward the start price to stay within about 5 %. */
	private double step(Market.Product p) {
		double dev = (p.last - p.start) / (p.start * 0.05);
		double up = Math.max(0.05, Math.min(0.95, 0.5 - dev * 0.3));
		int steps = 1 + rnd.nextInt(3);
		return p.last + (rnd.nextDouble() < up ? steps : -steps) * p.step;
	}
}
