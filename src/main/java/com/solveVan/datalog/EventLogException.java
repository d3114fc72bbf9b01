/*
 * Common checked base of the data log writer's exceptions, so one catch handles them all.
 */
package com.solveVan.datalog;

/**
 * Checked exception of the log writer; the subclasses tell the cause.
 */
public class EventLogException extends Exception
{
	public EventLogException(String message)
	{
		super(message);
	}
}
