package com.solveVan.upload;

/**
 * 
 * Interface to be implemented by any class that can function as a Data Service
 * Session Provider.
 * 
 * 
 */
public interface SessionProvider {
	/**
	 * Null means not logged in. Uploads then fail without throwing.
	 */
	public String getSessionId();
}
