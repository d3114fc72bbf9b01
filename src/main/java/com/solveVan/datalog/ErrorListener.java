/*
 * ConnectionManager calls it with the message of a failed record write, just before it throws
 * LogWriteException.
 */
package com.solveVan.datalog;

/**
 * Hears the log writer's write failures.
 */
public interface ErrorListener
{
	void onError(String message);
}
