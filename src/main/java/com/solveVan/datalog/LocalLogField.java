/*
 * Its value comes from the ValueSource set on it; setSource must be called before
 * ConnectionManager reads getValue().
 */
package com.solveVan.datalog;

/**
 * A log field measured on this device, its value read from a ValueSource.
 */
public final class LocalLogField extends DataLogField
{
	private ValueSource source = null;

	public final void setSource(ValueSource source)
	{
		this.source = source;
	}

	@Override
	public final double getValue()
	{
		return source.getValue();
	}
}
