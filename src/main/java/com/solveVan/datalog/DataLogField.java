/*
 * Base of the extra values that ConnectionManager appends to each data record in formats 2 and 3.
 * The header takes each field's name, units, data type, decimal places and scale. Each record
 * takes getValue() divided by the scale, rounded, in getSize() bytes. Subclasses supply
 * getValue().
 */
package com.solveVan.datalog;

/**
 * A field logged after the controller's block in each data record. The value is written as a
 * scaled integer (value / scale): 4 bytes, or 8 bytes for TIME_TYPE. Set the properties, then
 * call prepare().
 */
public abstract class DataLogField
{
	/** Data type of a 4-byte scaled value. */
	public static final byte INT_TYPE = 0;
	/** Data type of a time in ms, 8 bytes. */
	public static final byte TIME_TYPE = 1;

	private String name = "";
	private String units = "";
	private byte decimalPlaces = 0;
	/**
	 * Must not be zero, since the value is divided by it. Scale 0.1 writes 23.47 as 235.
	 */
	private float scale = 1f;
	private byte dataType = INT_TYPE;
	/**
	 * Changed only by prepare(), so a field given TIME_TYPE without a later prepare() call stays
	 * at 4 bytes.
	 */
	private int size = 4;

	public abstract double getValue();

	/**
	 * Fixes the field's size in a record from its data type.
	 */
	public final void prepare()
	{
		if(dataType == TIME_TYPE)
			size = 8;
		else
			size = 4;
	}

	public final int getSize()
	{
		return size;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final String getUnits()
	{
		return units;
	}

	public final void setUnits(String units)
	{
		this.units = units;
	}

	public final byte getDecimalPlaces()
	{
		return decimalPlaces;
	}

	public final void setDecimalPlaces(byte decimalPlaces)
	{
		this.decimalPlaces = decimalPlaces;
	}

	public final float getScale()
	{
		return scale;
	}

	public final void setScale(float scale)
	{
		this.scale = scale;
	}

	public final byte getDataType()
	{
		return dataType;
	}

	public final void setDataType(byte dataType)
	{
		this.dataType = dataType;
	}
}
