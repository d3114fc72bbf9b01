/*
 * Thrown by ConnectionManager's format and field setters while a log file is still open.
 */
package com.solveVan.datalog;

/**
 * The log layout was changed while a log is open.
 */
public final class LogWriterBusyException extends EventLogException
{
	public LogWriterBusyException(String message)
	{
		super(message);
	}
}
