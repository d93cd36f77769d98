/*
 * Builds the envelope for a remote method call and serializes it to JSON with Jackson. The
 * three-argument constructor stamps the request with the current time, the platform string, a
 * random code and the protocol and client versions. It also copies the static license at
 * construction time. The no-argument constructor leaves every field null or zero. toJson writes
 * all instance fields, private ones included, and leaves static ones out.
 */
package com.rh.app.model;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;

public class MyRequest {
	
	/**
	 * Read only when a request is constructed, so it must be assigned beforehand. Changing it
	 * later does not alter existing requests.
	 */
	public static String LICENES;
	
	public static int CLIENT_VERSION = 1;

	private long requestTime;

	private String platform;

	private int randomCode;

	private String username;

	private String method;

	private Map args;

	private int protocalVersion;

	private int clientVersion;

	private String license;

	private final static int PROTOCAL_VERSION = 1;

	public MyRequest() {
	}

	public MyRequest(String method, Map args, String user) {
		this.requestTime = System.currentTimeMillis();
		this.platform = "ANDROID";
		// nextInt(999) gives a value from 0 to 998 inclusive.
		this.randomCode = new Random().nextInt(999);
		this.username = user;
		this.method = method;
		// Stores the caller's map itself, so later changes to that map show up in the JSON.
		this.args = args;
		this.protocalVersion = PROTOCAL_VERSION;
		this.clientVersion = CLIENT_VERSION;
		this.license = LICENES;
	}

	public Map getArgs() {
		return args;
	}

	public int getClientVersion() {
		return clientVersion;
	}

	public String getLicense() {
		return license;
	}

	public String getMethod() {
		return method;
	}

	public String getPlatform() {
		return platform;
	}

	public int getProtocalVersion() {
		return protocalVersion;
	}

	public int getRandomCode() {
		return randomCode;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public String getUsername() {
		return username;
	}

	public void setArgs(Map args) {
		this.args = args;
	}

	public void setClientVersion(int version) {
		this.clientVersion = version;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setProtocalVersion(int protocalVersion) {
		this.protocalVersion = protocalVersion;
	}

	public void setRandomCode(int randomCode) {
		this.randomCode = randomCode;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Creates a new mapper on every call. Visibility.ANY on fields makes private fields
	 * serializable without getters. Serialization failures surface as IOException.
	 */
	public String toJson() throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.setVisibility(JsonMethod.FIELD, Visibility.ANY);
		return mapper.writeValueAsString(this);
	}

}
