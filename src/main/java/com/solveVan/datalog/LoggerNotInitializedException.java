/*
 * Lets callers of getInstance() tell a missing create() call apart from write failures.
 */
package com.solveVan.datalog;

/**
 * Thrown by ConnectionManager.getInstance() before ConnectionManager.create().
 */
public final class LoggerNotInitializedException extends EventLogException
{
	public LoggerNotInitializedException(String message)
	{
		super(message);
	}
}
