/*
 * Sends signed JSON requests over a static ZeroMQ DEALER socket and returns the gunzipped reply
 * text. sendRequest creates the socket lazily, choosing the real or demo service by
 * MainActivity.realServer, and replaces it once it is more than five minutes old. The method is
 * synchronized, so calls through the same instance run one at a time. disconnect only drops the
 * static reference, so the next sendRequest opens a new socket.
 */
package com.rh.app.push;

import com.rh.app.activity.MainActivity;
import com.rh.app.base.AppConfig;
import com.rh.app.model.MyRequest;
import com.rh.app.util.HttpUtil;
import com.rh.app.util.Signer;

import org.zeromq.ZMQ;
import org.json.JSONObject;

public class ConnectionManager {
	private static ConnectionManager instance;
	public static ZMQ.Socket connection = null;
	private static long lastConnectTime = System.currentTimeMillis();
	private ZMQ.Context zmqContext = null;

	public ConnectionManager() {
		if (zmqContext == null)
			zmqContext = ZMQ.context(1);
	}

	public static ConnectionManager getInstance() {
		if (instance == null)
			instance = new ConnectionManager();
		return instance;
	}
    
	public synchronized String sendRequest(MyRequest request, String psw) {
		
		String rs = null;
		// 300000 ms is five minutes, counted from when the socket was created, not from its last
		// use.
		if (connection != null && System.currentTimeMillis() - lastConnectTime > 300000) {
			connection.close();
			connection = null;
		} // 超时复位
		if (connection == null) {
			connection = zmqContext.socket(ZMQ.DEALER);
			lastConnectTime = System.currentTimeMillis();
			if(MainActivity.realServer){
				connection.connect(AppConfig.realService + ":12345"); // 设置远程终端服务器地址
			
			}else{
				connection.connect(AppConfig.demoService + ":12345"); // 设置远程终端服务器地址
			}
			
			connection.setSendTimeOut(5000); // 设置连接超时5秒
			connection.setReceiveTimeOut(20000); // 设置读超时时间 20秒
		}
		try {
			String data = request.toJson();
			// The signature is taken over the JSON plus the password and sent in front of the
			// JSON. Replies whose "token" field differs are skipped, so an answer left over from
			// an earlier request is discarded.
			String token = Signer.sign(request.toJson() + psw);
			connection.send(token + data); // 发送token加json数据

			// 读取应答，直到token与本次请求一致
			do {
				rs = HttpUtil.gunzipToString(connection.recv());

				JSONObject json;
			
					json = new JSONObject(rs);

					if (!token.equals(json.get("token")))
						continue;

					break;
				
			} while (true);
		} catch (Exception e) {
			// An exception while sending, receiving, unzipping or parsing makes the method return
			// null.
			e.printStackTrace(); // Socket异常
			rs = null;
		}
		return rs;
	}
	
	// 断开连接
	public void disconnect() {
		if (connection != null) {
			connection = null;
		}
	}

}
