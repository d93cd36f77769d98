// Stand-in for the trading service's servers, used by tests and the start command: the trade channel, a ZMQ ROUTER on
// 127.0.0.1:12345. Requests are `32-char sign + MyRequest JSON`; replies are gzip JSON {code,message,rows,token}; pushes
// go to the identity that sent the user's customerHeartBeat. This thread alone owns the socket: other threads hand
// pushes over through Market.pushes.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

final class Router extends Thread {
	private final Market market;
	private final ZMQ.Socket socket;
	volatile boolean running = true;

	Router(ZContext ctx, Market market) {
		super("standin-trade");
		setDaemon(true);
		this.market = market;
		socket = ctx.createSocket(SocketType.ROUTER);
		socket.setLinger(0);
		socket.setReceiveTimeOut(50);
		socket.bind("tcp://127.0.0.1:12345");
	}

	@Override
	public void run() {
		try {
			while (running) {
				byte[] id = socket.recv(0);
				if (id != null) {
					byte[] payload = null;
					while (socket.hasReceiveMore())
						payload = socket.recv(0);
					if (payload != null)
						handle(id, new String(payload, StandardCharsets.UTF_8));
				}
				byte[][] out;
				while ((out = market.pushes.poll()) != null) {
					socket.sendMore(out[0]);
					socket.send(out[1]);
				}
			}
		} catch (RuntimeException e) {
			if (running)
				e.printStackTrace();
		} finally {
			socket.close();
		}
	}

	@SuppressWarnings("unchecked")
	private void handle(byte[] id, String payload) {
		String token = payload.length() >= 32 ? payload.substring(0, 32) : payload;
		Map<String, Object> reply;
		try {
			String json = payload.substring(token.length());
			Map<String, Object> req;
			try {
				req = Util.parse(json);
			} catch (Exception e) {
				throw new Market.Fail(1, "请求格式错误");
			}
			String method = String.valueOf(req.get("method")), user = (String) req.get("username");
			market.methods.add(user + " " + method);
			synchronized (market.methods) {
				while (market.methods.size() > 500)
					market.methods.remove(0);
			}
			if (method.equals("customerHeartBeat")) {
				try {
					market.registerPush(market.auth(method, user, token, json, (String) req.get("license")), id);
				} catch (Market.Fail silent) {
					// a failed heartbeat gets no answer
				}
				return;
			}
			Market.User u = market.auth(method, user, token, json, (String) req.get("license"));
			Object args = req.get("args");
			List<Map<String, Object>> rows = market.call(u, method, args instanceof Map ? (Map<String, Object>) args : null);
			reply = Util.map("code", 0, "message", "", "rows", rows, "token", token);
		} catch (Market.Fail f) {
			reply = Util.map("code", f.code, "message", f.getMessage(), "rows", Util.list(), "token", token);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Util.map("code", 1, "message", "参数错误", "rows", Util.list(), "token", token);
		}
		socket.sendMore(id);
		socket.send(Util.gzipJson(reply));
	}
}
