/*
 * Runs a background loop, started by its own constructor. While MainActivity.active is true, it
 * wakes once a second, and every five minutes it opens a new TCP socket to the real or demo common
 * server and sends a signed line. A success reply updates MyRequest.LICENES. The user name and
 * password come from MainActivity.loginRequest, so a login must set it before the first beat. The
 * socket is closed after each attempt, and a failed beat is logged.
 */
package com.rh.app.push;

import com.rh.app.activity.MainActivity;
import com.rh.app.base.AppConfig;
import com.rh.app.model.MyRequest;
import com.rh.app.util.Signer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.security.SecureRandom;

//长链接定时心跳
public class HeartbeatThread implements Runnable {

	private Socket socket;

	private BufferedReader reader;

	private PrintWriter writer;

	
	private long lastHeartbeat ;
	
	public HeartbeatThread() {
		// Constructing the object starts the thread; there is no separate start call.
		new Thread(this).start();
	}

	
	public void run() {
		try {
			// Set here, so the first beat comes five minutes after construction, not at once.
			lastHeartbeat = System.currentTimeMillis();
		     while(MainActivity.active == true){
		    	 if (System.currentTimeMillis() - lastHeartbeat >= 300000) {
		    		lastHeartbeat = System.currentTimeMillis();
		    		try {
		    		 if(MainActivity.realServer){
		    			 socket = new Socket(AppConfig.realCommonServer,AppConfig.defaultCode);
		    		   }else{
		    			 socket = new Socket(AppConfig.demoCommonServer,AppConfig.defaultCode);
		    		   }
						reader = new BufferedReader(new InputStreamReader(
								socket.getInputStream()));
						writer = new PrintWriter(new BufferedWriter(
								new OutputStreamWriter(socket.getOutputStream())), true);
						// 签名
						SecureRandom r = new SecureRandom();
						// The nonce ranges from 10000000 to 10000000 + 99999998 = 109999998.
						String tokenAuthToLicense= String.valueOf(10000000+r.nextInt(99999999));
						// Comma-separated payload of user name, current time in ms, nonce and
						// current license. Its signature with the password appended is placed in
						// front with no separator.
						String dataAuthToLicense = MainActivity.loginRequest.getUserName() + "," + System.currentTimeMillis()+ "," + tokenAuthToLicense + "," + MyRequest.LICENES;
						String tokenAuth = Signer.sign(dataAuthToLicense+MainActivity.loginRequest.getPassword());
						String tokenAndDataAuth = tokenAuth+dataAuthToLicense;
						writer.print(tokenAndDataAuth);
						writer.flush();
						
						String []resposeAuthAndget = reader.readLine().split(",") ;
						if(resposeAuthAndget != null ){
							// The reply is comma-separated: field 0 is a numeric code, and when it
							// is 0, field 2 becomes the new license.
							int code = Integer.parseInt(resposeAuthAndget[0]) ;
							if(code == 0 ){
								MyRequest.LICENES = resposeAuthAndget[2] ;
							}
						}
		    		} catch (Exception e) {
		    			e.printStackTrace(); // 本次心跳失败: 5分钟后再试
		    			// lastHeartbeat was already reset above, so the next attempt comes five
		    			// minutes later.
		    			continue;
		    		} finally {
		    			if (socket != null)
		    				socket.close();
		    		}
						// The active flag is not checked during this sleep. After it the elapsed
						// time already exceeds five minutes, so the next beat starts after the
						// one-second sleep below.
						Thread.sleep(300000);
					}
		    	 Thread.sleep(1000);
			}
		    } catch (Exception e) {
			e.printStackTrace();
		}

	}
}
