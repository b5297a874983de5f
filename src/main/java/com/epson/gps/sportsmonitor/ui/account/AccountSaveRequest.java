/*
 * Authentication request for the account screen: its base URL comes from ServiceUrls, and the
 * other two URL getters return the entered username and password.
 */
package com.epson.gps.sportsmonitor.ui.account;

import com.epson.gps.common.download.AuthRequest;
import com.epson.gps.common.download.ServiceUrls;

final class AccountSaveRequest extends AuthRequest {
	final AccountEditFragment owner;
	final String username;
	final String password;

	AccountSaveRequest(AccountEditFragment owner, String username, String password) {
		super();
		
		this.owner = owner;
		this.username = username;
		this.password = password;
	}
	
	@Override
	public final String getBaseUrl() {
		return ServiceUrls.getAuthUrl();
	}
	
	/**
	 * Both values are the raw field text read in startLogin.
	 */
	@Override
	public final String getAuthUrl() {
		return this.username;
	}
	
	@Override
	public final String getDataUploadUrl() {
		return this.password;
	}
}
