/*
 * Implemented by whatever measures a value; LocalLogField reads it once for each data record
 * written.
 */
package com.solveVan.datalog;

/**
 * Supplies the current value of a local log field.
 */
public interface ValueSource
{
	double getValue();
}
