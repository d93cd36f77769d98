// Stand-in for the trading service's servers, used by tests and the start command: the sign-in service, plain TCP on
// 127.0.0.1:45678. The client sends `sign + "user,millis,nonce,hello"` (or its licence in place of "hello" to renew it)
// without a line end and keeps the socket open, so the message is read until it is whole (see complete); the answer is
// one line `code,message,licence`.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

final class SignIn extends Thread {
	private final Market market;
	private final ServerSocket server;

	SignIn(Market market) throws IOException {
		super("standin-signin");
		setDaemon(true);
		this.market = market;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 45678));
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
			// closed anyway
		}
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "standin-signin-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			InputStream in = sock.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			sock.setSoTimeout(30000);
			int n = in.read(b);
			if (n <= 0)
				return;
			buf.write(b, 0, n);
			sock.setSoTimeout(300);
			while (!complete(buf.toString(StandardCharsets.UTF_8)) && buf.size() < 1024) {
				try {
					n = in.read(b);
				} catch (SocketTimeoutException quiet) {
					break;
				}
				if (n < 0)
					break;
				buf.write(b, 0, n);
			}
			String line = market.signIn(buf.toString(StandardCharsets.UTF_8).trim()) + "\n";
			OutputStream out = sock.getOutputStream();
			out.write(line.getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	/** Whole once the text after the sign has 3 commas and ends in "hello" or a 32-char licence. */
	private static boolean complete(String msg) {
		if (msg.length() <= 32)
			return false;
		String[] f = msg.substring(32).split(",", -1);
		return f.length == 4 && (f[3].equals("hello") || f[3].length() == 32);
	}
}
