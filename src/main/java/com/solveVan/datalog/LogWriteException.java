/*
 * Thrown by ConnectionManager's start, write and stop calls; the message holds the I/O error text.
 */
package com.solveVan.datalog;

/**
 * A log file could not be created, written or closed.
 */
public final class LogWriteException extends EventLogException
{
	public LogWriteException(String message)
	{
		super(message);
	}
}
