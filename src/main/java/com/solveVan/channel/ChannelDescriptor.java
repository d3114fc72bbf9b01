package com.solveVan.channel;

/**
 * The display settings that the readout channels are described by, without data processing
 * ability.
 * 
 * 
 */
public interface ChannelDescriptor {
	/**
	 * Metadata only. Unlike DataChannel, it has no read method.
	 */
	public String getTempUnits();

	public String getEgoType();

	public boolean isTwoStroke();

	public int getCylinderCount();

	public String getSpeedUnits();

	public boolean isDisplayGpsPosition();
	
	public boolean isDisplayGpsSpeed();
}
