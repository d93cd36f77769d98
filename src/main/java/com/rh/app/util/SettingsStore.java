/*
 * Wraps the app's private SharedPreferences file, named by AppConfig.sharedName, with typed
 * getters and setters for login, server and chart options. Each setter writes with commit, which
 * blocks until the value is saved. The last user name and password are stored as AES hex through
 * AesCrypto under a fixed key string and decrypted when read. AppConfig.init must run before
 * construction so that the file name is set.
 */
package com.rh.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rh.app.base.AppConfig;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SettingsStore {
	private SharedPreferences prefs;

	public void setChartStyle(int chartStyle) {
		prefs.edit().putInt("chartStyle", chartStyle).commit();
	}

	public void setLastUserName(String lastUserName) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Decryption works only if the getter passes the same key string as used here.
		String encrypted = AesCrypto.encryptString("192837465", lastUserName);
		prefs.edit().putString("LastUserName", encrypted).commit();
	}

	public void setRemember(boolean isRemember) {
		prefs.edit().putBoolean("isRemember", isRemember).commit();
	}

	public boolean isRemember() {
		return prefs.getBoolean("isRemember", false);
	}

	public String getLastUserName() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// When nothing has been saved, the stored value is null and is passed on to decryptString
		// as is, so callers first check isRemember or make sure a name was stored.
		String lastUserName = prefs.getString("LastUserName", null);
		return AesCrypto.decryptString("192837465", lastUserName);
	}

	public void setLastUserPassword(String lastUserPassword) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String encrypted = AesCrypto.encryptString("192837465", lastUserPassword);
		// The preference key "LastUserPassWord", with a capital W, must match the one read in
		// getLastUserPassword exactly.
		prefs.edit().putString("LastUserPassWord", encrypted).commit();
	}

	public void setRealServer(boolean isRealServer) {
		prefs.edit().putBoolean("isRealServer", isRealServer).commit();
	}

	public String getLastUserPassword() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		String lastUserPassword = prefs.getString("LastUserPassWord", null);
		return AesCrypto.decryptString("192837465", lastUserPassword);
	}

	public void setBarPeriodType(String periodTypes) {
		prefs.edit().putString("BarPeriodType", periodTypes).commit();
	}

	public void setShowBuySellPrice(boolean isShowBuySellPrice) {
		prefs.edit().putBoolean("isShowBuySellPrice", isShowBuySellPrice).commit();
	}

	public void setShowMA(boolean isShowMA) {
		prefs.edit().putBoolean("isShowMA", isShowMA).commit();
	}

	public String[] getBarPeriodTypes() {
		// When unset, the default "1,2,4,5,6,7" splits into six codes; setBarPeriodType must store
		// the same comma-joined form.
		return prefs.getString("BarPeriodType", "1,2,4,5,6,7").split(",");
	}

	public boolean isRealServer() {
		return prefs.getBoolean("isRealServer", false);
	}

	/**
	 * Both display toggles read as on until the user turns them off, while isRealServer reads as
	 * false and chartStyle as 1 when unset.
	 */
	public boolean isShowBuySellPrice() {
		return prefs.getBoolean("isShowBuySellPrice", true);
	}

	public boolean isShowMA() {
		return prefs.getBoolean("isShowMA", true);
	}

	public int getChartStyle() {
		return prefs.getInt("chartStyle", 1);
	}

	public SettingsStore(Context context) {
		super();
		// MODE_PRIVATE keeps the file readable only by this app.
		prefs = context.getSharedPreferences(AppConfig.sharedName, Context.MODE_PRIVATE);
	}

}
