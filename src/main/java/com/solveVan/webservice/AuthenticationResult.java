/*
 * Holds what AuthenticationResultParser reads from a login response: whether the user is
 * authenticated, the session id, user id, expiration time and authentication server. Every field
 * starts as false or null, so an element missing from the response leaves that default in place.
 */
package com.solveVan.webservice;

import java.util.Date;

public final class AuthenticationResult {
	
	private boolean authenticated = false;
	private Date expirationTime = null;
	private String sessionId = null;
	private String userId = null;
	
	final public void setSessionId(String sessionStr) {
		sessionId = sessionStr;
	}

	final public void setExpirationTime(Date expirationTime) {
		this.expirationTime = expirationTime;
	}

	final public void setAuthenticated(boolean b) {
		authenticated = b;
	}

	final public boolean isAuthenticated() {
		return authenticated;
	}

	final public Date getExpirationTime() {
		return expirationTime;
	}

	private String authenticationServer = null;
	
	final public void setUserId(String uid) {
		this.userId = uid;
	}

	final public String getSessionId() {
		return sessionId;
	}

	final public void setAuthenticationServer(String authenticationServer) {
		this.authenticationServer = authenticationServer;
	}
	
	final public String getUserId(){
		return userId;
	}



}
