package com.solveVan.webservice;

public final class UserCreationException extends Exception {

	public UserCreationException(String string) {		
		super(string);
	}

}
