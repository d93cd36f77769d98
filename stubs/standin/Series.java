// Stand-in for the trading service's servers, used by tests and the start command: the price history of one product
// (a generated 1-minute path for the last 60 days, a daily path for 3000 days before it, and the live ticks), and the
// bars of periods 1..9 (m1, m5, m15, m30, H1, H4, D1, W1, MN1) built from it in the device's time zone.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

final class Series {
	static final long MIN = 60000L;
	private static final int[] MINUTE_STEP = { 0, 1, 5, 15, 30 };

	private final String symbol;
	private final int digits;
	private final TimeZone tz;

	/** 1-minute bars: bar i starts at t0 + i minutes. */
	private long t0;
	private int n;
	private float[] o, h, l, c;
	private int[] v;

	/** daily bars before t0, oldest first. */
	private int nd;
	private long[] dt;
	private float[] dO, dH, dL, dC;
	private int[] dV;

	Series(String symbol, int digits, double start, double step, TimeZone tz, long now) {
		this.symbol = symbol;
		this.digits = digits;
		this.tz = tz;
		Random rnd = new Random(symbol.hashCode());
		Calendar cal = Calendar.getInstance(tz);
		cal.setTimeInMillis(now);
		dayStart(cal);
		cal.add(Calendar.DATE, -60);
		t0 = cal.getTimeInMillis();
		n = (int) ((now - t0) / MIN) + 1;
		int cap = n + 60 * 24 * 2;
		o = new float[cap];
		h = new float[cap];
		l = new float[cap];
		c = new float[cap];
		v = new int[cap];
		// walk backwards from the start price, so the history ends exactly at it
		double sigma = Math.max(step, start * 0.0003), p = start;
		for (int i = n - 1; i >= 0; i--) {
			double prev = clamp(Util.round(p + rnd.nextGaussian() * sigma + (start - p) * 0.0002, digits), start, 0.1);
			c[i] = (float) p;
			o[i] = (float) prev;
			h[i] = (float) Util.round(Math.max(p, prev) + Math.abs(rnd.nextGaussian()) * sigma * 0.5, digits);
			l[i] = (float) Util.round(Math.min(p, prev) - Math.abs(rnd.nextGaussian()) * sigma * 0.5, digits);
			v[i] = 1 + rnd.nextInt(200);
			p = prev;
		}
		nd = 3000;
		dt = new long[nd];
		dO = new float[nd];
		dH = new float[nd];
		dL = new float[nd];
		dC = new float[nd];
		dV = new int[nd];
		cal.setTimeInMillis(t0);
		double ds = start * 0.012;
		for (int j = nd - 1; j >= 0; j--) {
			cal.add(Calendar.DATE, -1);
			double prev = clamp(Util.round(p + rnd.nextGaussian() * ds + (start - p) * 0.01, digits), start, 0.5);
			dt[j] = cal.getTimeInMillis();
			dC[j] = (float) p;
			dO[j] = (float) prev;
			dH[j] = (float) Util.round(Math.max(p, prev) + Math.abs(rnd.nextGaussian()) * ds * 0.4, digits);
			dL[j] = (float) Util.round(Math.min(p, prev) - Math.abs(rnd.nextGaussian()) * ds * 0.4, digits);
			dV[j] = 1000 + rnd.nextInt(50000);
			p = prev;
		}
	}

	private double clamp(double x, double start, double band) {
		return Math.max(start * (1 - band), Math.min(start * (1 + band), x));
	}

	private static void dayStart(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/** Makes sure the bar of the minute holding t exists (flat at the last close, no volume). */
	void extendTo(long t) {
		int idx = (int) ((t - t0) / MIN);
		if (idx >= o.length) {
			int cap = idx + 60 * 24;
			o = Arrays.copyOf(o, cap);
			h = Arrays.copyOf(h, cap);
			l = Arrays.copyOf(l, cap);
			c = Arrays.copyOf(c, cap);
			v = Arrays.copyOf(v, cap);
		}
		while (n <= idx) {
			float last = c[n - 1];
			o[n] = h[n] = l[n] = c[n] = last;
			v[n] = 0;
			n++;
		}
	}

	void tick(long t, double price, int volume) {
		extendTo(t);
		int i = (int) ((t - t0) / MIN);
		float p = (float) price;
		h[i] = Math.max(h[i], p);
		l[i] = Math.min(l[i], p);
		c[i] = p;
		v[i] += volume;
	}

	/** close of the last bar before t, open of the bar at t and volume since t (for the settlement fields). */
	double[] since(long t) {
		int k = (int) Math.max(1, Math.min(n - 1, (t - t0) / MIN));
		long vol = 0;
		for (int i = k; i < n; i++)
			vol += v[i];
		return new double[] { c[k - 1], o[k], vol };
	}

	/** Start of the bar of the given period holding t. */
	long align(int period, long t) {
		Calendar cal = Calendar.getInstance(tz);
		cal.setTimeInMillis(t);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (period <= 4) {
			int m = cal.get(Calendar.MINUTE);
			cal.set(Calendar.MINUTE, m - m % MINUTE_STEP[period]);
		} else if (period <= 6) {
			cal.set(Calendar.MINUTE, 0);
			int hr = cal.get(Calendar.HOUR_OF_DAY);
			cal.set(Calendar.HOUR_OF_DAY, hr - hr % (period == 5 ? 1 : 4));
		} else {
			dayStart(cal);
			if (period == 8)
				cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7));
			else if (period == 9)
				cal.set(Calendar.DAY_OF_MONTH, 1);
		}
		return cal.getTimeInMillis();
	}

	/**
	 * Up to rows bars of the period, newest first; with dateEnd only the bars that start before it, else the latest
	 * ones including the current bar (of the minute holding now).
	 */
	List<Map<String, Object>> bars(int period, int rows, Long dateEnd, long now) {
		extendTo(now);
		Agg a = new Agg(period, rows);
		int i = n - 1;
		if (dateEnd != null)
			i = (int) Math.min(i, Math.floorDiv(dateEnd - 1 - t0, MIN));
		for (; i >= 0; i--)
			if (!a.add(t0 + i * MIN, o[i], h[i], l[i], c[i], v[i]))
				return a.out;
		if (period >= 7)
			for (int j = nd - 1; j >= 0; j--)
				if ((dateEnd == null || dt[j] < dateEnd) && !a.add(dt[j], dO[j], dH[j], dL[j], dC[j], dV[j]))
					return a.out;
		a.emit();
		return a.out;
	}

	private final class Agg {
		final int period, rows;
		final List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		boolean has;
		long g;
		double open, high, low, close, volume;

		Agg(int period, int rows) {
			this.period = period;
			this.rows = rows;
		}

		/** Adds one unit (walking backwards in time); false once the rows are complete. */
		boolean add(long t, float uo, float uh, float ul, float uc, int uv) {
			if (!has || t < g) {
				emit();
				if (out.size() >= rows)
					return false;
				has = true;
				g = align(period, t);
				close = uc;
				high = uh;
				low = ul;
				volume = 0;
			}
			open = uo;
			high = Math.max(high, uh);
			low = Math.min(low, ul);
			volume += uv;
			return true;
		}

		void emit() {
			if (!has || out.size() >= rows)
				return;
			has = false;
			out.add(Util.map("symbol", symbol, "date", g, "open", Util.round(open, digits), "high",
					Util.round(high, digits), "low", Util.round(low, digits), "close", Util.round(close, digits),
					"volume", volume));
		}
	}
}
