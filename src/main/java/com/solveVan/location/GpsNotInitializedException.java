/*
 * Checked exception that getInstance() throws when GpsMonitor has not been initialized.
 */
package com.solveVan.location;

public final class GpsNotInitializedException extends Exception
{

	public GpsNotInitializedException(String message)
	{
		super(message);
	}

}
