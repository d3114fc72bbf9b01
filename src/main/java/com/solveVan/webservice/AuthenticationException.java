package com.solveVan.webservice;

public final class AuthenticationException extends Exception {

	public AuthenticationException(String string) {
		super(string);
	}

}
