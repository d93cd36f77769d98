/*
 * Holds the user name and password given at construction. The order threads put the user name into
 * each MyRequest and pass the password to sendRequest.
 */
package com.rh.app.model;

public class LoginRequest {

	private String userName;

	private String password;

	public LoginRequest(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
