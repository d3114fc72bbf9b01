package com.solveVan.channel;

/**
 * A Descriptive representation of a Data Channel, without data processing
 * ability.
 * 
 * 
 */
public interface ChannelDescriptor {
	/**
	 * Metadata only. Unlike DataChannel, it has no read method.
	 */
	public String getName();

	public String getUnits();

	public boolean isSigned();

	public int getSize();

	public String getFormat();

	public boolean isVisible();
	
	public boolean isLogged();
}
