/*
 * Checked exception UserCreator throws when a user creation request fails or its reply is
 * unreadable.
 */
package com.solveVan.webservice;

public final class UserCreationException extends Exception {

	public UserCreationException(String message) {		
		super(message);
	}

}
