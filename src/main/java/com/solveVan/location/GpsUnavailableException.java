/*
 * Checked exception that initialize() throws when no GPS provider exists, with a fixed message.
 */
package com.solveVan.location;

public final class GpsUnavailableException extends Exception
{
	@Override
	public final String getMessage()
	{
		return "GPS Service Unavailable";
	}
	

}
