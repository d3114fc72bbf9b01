/*
 * Checked exception Authenticator throws when a login call fails or returns an error.
 */
package com.solveVan.webservice;

public final class AuthenticationException extends Exception {

	public AuthenticationException(String message) {
		super(message);
	}

}
