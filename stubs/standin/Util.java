// Stand-in for the trading service's servers, used by tests and the start command: small helpers (md5, gzip, JSON).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.codehaus.jackson.map.ObjectMapper;

final class Util {
	private static final ObjectMapper JSON = new ObjectMapper();

	private Util() {
	}

	/** md5 of the UTF-8 bytes, 32 lowercase hex chars (as the app's Signer). */
	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : d)
				b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String json(Object o) {
		try {
			return JSON.writeValueAsString(o);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parse(String s) throws IOException {
		return JSON.readValue(s, Map.class);
	}

	static byte[] gzip(byte[] data) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream z = new GZIPOutputStream(out);
			z.write(data);
			z.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] gzipJson(Object o) {
		return gzip(json(o).getBytes(StandardCharsets.UTF_8));
	}

	/** Map from key, value, key, value... (insertion order kept). */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SafeVarargs
	static List<Map<String, Object>> list(Map<String, Object>... rows) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows)
			l.add(r);
		return l;
	}

	static double round(double x, int digits) {
		if (Double.isNaN(x) || Double.isInfinite(x))
			return 0;
		return BigDecimal.valueOf(x).setScale(digits, RoundingMode.HALF_UP).doubleValue();
	}

	static String fmt(double x, int digits) {
		return String.format(Locale.ROOT, "%." + digits + "f", round(x, digits));
	}

	static boolean isHex32(String s) {
		return s != null && s.matches("[0-9a-fA-F]{32}");
	}
}
