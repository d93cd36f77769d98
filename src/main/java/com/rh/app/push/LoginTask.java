/*
 * Logs a user in off the UI thread, then opens MainActivity with the data it fetched. The
 * background step first runs a plain-socket handshake that yields a license. It then sends
 * customerLogin through ConnectionManager and, if that succeeds, a fixed series of reads whose raw
 * JSON replies are kept in fields. onPostExecute uses those fields and loginResponse to choose the
 * message shown, save credentials and start MainActivity. The value returned from the background
 * step is always null and unused.
 */
package com.rh.app.push;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.base.AppConfig;
import com.rh.app.fragment.HistoryOrderFragment;
import com.rh.app.model.LoginRequest;
import com.rh.app.model.MyRequest;
import com.rh.app.util.SettingsStore;
import com.rh.app.util.Signer;
import com.rh.app.yuding.android.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, String> {

	/**
	 * Created in onPreExecute; handleLoginResult and onCancelled both assume it exists.
	 */
	private ProgressDialog progressDialog;
	/**
	 * JSON reply to customerLogin. Its integer "code" must be 0 for the login to go on; otherwise
	 * its "message" is shown.
	 */
	private String loginData;
	/**
	 * Comma-separated handshake reply: field 0 is a numeric code, field 1 is the text shown on
	 * failure, and field 2 is the license stored on success. It is null when the handshake threw.
	 */
	private String loginResponse;	
	private String marketData;
	private String noticeData;
	
	private String productData;
	private String orderData;
	private String discretionaryOrderData;
	private String historyOrderData;
	private String customerData;
	private String productRCData ;
	private String newsData;
	private Context context;
	private LoginRequest user;
	private SettingsStore prefs ;

	public LoginTask(Context context, LoginRequest user) {
		this.context = context;
		this.user = user;
		prefs = new SettingsStore(context) ;
	}
	
	/**
	 * Opens a one-shot TCP connection to the real or demo common server, writes the signed hello
	 * line and returns the first line read back. The socket is closed in finally, whether the
	 * exchange works or throws.
	 */
	private String sendHandshake() throws IOException{
		Socket sock ;

		
		   if(MainActivity.realServer){
			   sock = new Socket(AppConfig.realCommonServer,AppConfig.defaultCode);
		   }else{
			   sock = new Socket(AppConfig.demoCommonServer,AppConfig.defaultCode);
		   }
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(sock.getInputStream()));
			PrintWriter writer = new PrintWriter(new BufferedWriter( new OutputStreamWriter(sock.getOutputStream())), true);
			// The nonce ranges from 10000000 to 109999998.
			String nonce = String.valueOf(10000000 + new SecureRandom().nextInt(99999999));
			// Example payload: "alice,1700000000000,12345678,hello". The signature over it plus
			// the password is sent in front of it.
			String orginData = user.getUserName() + "," + System.currentTimeMillis() + "," + nonce + "," + "hello" ;
			String token = Signer.sign(orginData+user.getPassword());
			String tokenAndData =token+orginData;
			writer.print(tokenAndData);
			writer.flush();
			String response = reader.readLine();
			return response ;
		} finally {
			sock.close();
		}
	}
	
	protected String performLogin(Void... params) {
		try {
			// Stores the installed app's version code in MyRequest.CLIENT_VERSION before any
			// request is built.
			MyRequest.CLIENT_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode ;
			loginResponse = sendHandshake() ;
			// A non-zero handshake code stops the login here; loginResponse keeps the reply so the
			// UI can show field 1.
			if(Integer.parseInt(loginResponse.split(",")[0]) == 0){
				MyRequest.LICENES = loginResponse.split(",")[2] ;
			}else{
				return null ;
			}
	    } catch (Exception e) {
			// Any failure here, including a null or too-short reply, clears loginResponse, and the
			// UI then reports a connection failure.
			e.printStackTrace();
			loginResponse = null ;
			return null;
		}
		ConnectionManager connectionManager = ConnectionManager.getInstance();
		Map<String, Object> readProductParams = new HashMap<String, Object>();
		readProductParams.put("productId", null);
		readProductParams.put("offset", null);
		readProductParams.put("numberOfRows", null);

		Map<String, Object> readNoticeParams = new HashMap<String, Object>();
		readNoticeParams.put("noticeId", null);
		readNoticeParams.put("offset", null);
		readNoticeParams.put("numberOfRows", null);
		
		Map<String, Object> readOrderParams = new HashMap<String, Object>();
		readOrderParams.put("orderId", null);
		readOrderParams.put("offset", null);
		readOrderParams.put("numberOfRows", null);
		
		// This map, with offset 0 and 50 rows, is the one passed with the customerReadHistoryOrder
		// request below.
		Map<String, Object> readDiscretionaryOrderParams = new HashMap<String, Object>();
		readDiscretionaryOrderParams.put("orderId", null);
		readDiscretionaryOrderParams.put("offset", 0);
		readDiscretionaryOrderParams.put("numberOfRows", 50);
		
		Map<String,Object> readProductRCParam = new HashMap<String,Object>();
		readProductRCParam.put("productId", null) ;
		
		// Truncated to midnight today in the default time zone, so news runs from the start of
		// today up to now.
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		ca.set(Calendar.MILLISECOND, 0);
		
		Map<String, Object> readNewsParams = new HashMap<String, Object>();
		readNewsParams.put("offset", null);
		readNewsParams.put("numberOfRows", null);
		readNewsParams.put("newsId", null);
		readNewsParams.put("category", null);
		readNewsParams.put("title", null);
		readNewsParams.put("dateStart", ca.getTimeInMillis());
		readNewsParams.put("dateEnd", System.currentTimeMillis());
		
		loginData = connectionManager.sendRequest(new MyRequest("customerLogin", null, user.getUserName()), user.getPassword());
		
		// A null reply or a non-zero code stops the login. A reply that fails to parse is only
		// logged, and the reads below still run.
		try {
			
			if(loginData == null){
				return null;				
			}
			
			JSONObject json = new JSONObject(loginData);
			
			if(json.getInt("code") != 0  ){
				return null;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The reads run one after another on the same socket. Any that fails leaves its field
		// null, and that null is passed on.
		customerData = connectionManager.sendRequest(new MyRequest("customerReadOwn", null, user.getUserName()), user.getPassword());
		marketData = connectionManager.sendRequest(new MyRequest("customerReadMarket", null, user.getUserName()), user.getPassword());
		productData = connectionManager.sendRequest(new MyRequest("customerReadProduct", readProductParams, user.getUserName()), user.getPassword());
		orderData = connectionManager.sendRequest(new MyRequest("customerReadOrder", readOrderParams, user.getUserName()), user.getPassword());
		discretionaryOrderData = connectionManager.sendRequest(new MyRequest("customerReadDiscretionaryOrder", readOrderParams, user.getUserName()), user.getPassword());
		historyOrderData = connectionManager.sendRequest(new MyRequest("customerReadHistoryOrder", readDiscretionaryOrderParams, user.getUserName()), user.getPassword());
		noticeData = connectionManager.sendRequest(new MyRequest("customerReadNoticeRecived", readNoticeParams, user.getUserName()), user.getPassword());
		productRCData = connectionManager.sendRequest(new MyRequest("customerReadProductRC", readProductRCParam, user.getUserName()), user.getPassword()) ;
		newsData = connectionManager.sendRequest(new MyRequest("customerReadNews", readNewsParams, user.getUserName()), user.getPassword()) ;
		
		
	
		// Set only after all reads; HeartbeatThread and LogoutTask later take the user name and
		// password from here.
		MainActivity.loginRequest = user; // 更新登陆凭证
		return null;
	}

	/**
	 * Checks run in order. A missing handshake reply shows "connection failed". A non-zero
	 * handshake code shows field 1. A null loginData, or a parse error, shows "network busy".
	 * Login code 0 saves settings and opens MainActivity; any other code shows the server's
	 * message. LoginActivity.checking is reset after any of these outcomes.
	 */
	protected void handleLoginResult(String result) {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		if(loginResponse != null){
			String []respArray = loginResponse.split(",") ;
			int loginCode = Integer.parseInt(respArray[0]) ;
			if(loginCode != 0 ){
				Toast.makeText(context, respArray[1], Toast.LENGTH_LONG).show() ;
			}else{
				if(loginData != null){
					try {
						JSONObject json = new JSONObject(loginData);
						if(json.getInt("code") == 0){
							//登录成功后保存用户名，未勾选记住密码时清除之前保存的密码
							prefs.setRealServer(MainActivity.realServer);
							prefs.setLastUserName(user.getUserName());
							// The password is stored only when "remember" is set; otherwise any
							// earlier saved password is overwritten with an empty string.
							if(prefs.isRemember()){
								prefs.setLastUserPassword(user.getPassword());
							}else{
								prefs.setLastUserPassword("");
							}
							Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
							Intent it = new Intent(context, MainActivity.class);
							Bundle bundle = new Bundle();
							// The key "loginData" carries the customerReadOwn reply, not the
							// customerLogin reply.
							bundle.putString("loginData", customerData);
							bundle.putString("marketData", marketData);
							bundle.putString("noticeData", noticeData);
							bundle.putString("productData", productData);
							bundle.putString("orderData", orderData);
							bundle.putString("productRCData", productRCData);
							bundle.putString("discretionaryData", discretionaryOrderData);
							// History orders go to MainActivity through a static field on
							// HistoryOrderFragment, not through the bundle.
							HistoryOrderFragment.historyData = historyOrderData;
							bundle.putString("newsDataStr", newsData);
							it.putExtras(bundle);
							context.startActivity(it);
							// Closes the login screen through its static instance, so it is not
							// left under MainActivity.
							LoginActivity.instance.finish();
							
						}else{
							String message = new  JSONObject(loginData).getString("message");
							Toast.makeText(context, message, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(context, "网络繁忙,请稍后重试!", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}else {
					Toast.makeText(context, "网络繁忙,请稍后重试!", Toast.LENGTH_LONG).show();
				}
			}
			
			
		}else {
			Toast.makeText(context, "连接服务器失败", Toast.LENGTH_LONG).show() ;
		}
		LoginActivity.checking = false;
	}

	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		// Cancelling the dialog runs LoginCancelListener, which cancels this task. Touching
		// outside does not cancel it, and LoginKeyListener consumes back and search.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(context.getString(R.string.wait_login));
		progressDialog.setOnCancelListener(new LoginCancelListener(this));
		progressDialog.setOnKeyListener(new LoginKeyListener(this));
		progressDialog.show();
	}

	/**
	 * Runs instead of onPostExecute after cancel(true), so only the dialog is dismissed.
	 */
	protected void onCancelled() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	protected String doInBackground(Void... params) {
		return performLogin(params);
	}

	protected void onPostExecute(String result) {
		handleLoginResult(result);
	}
}
