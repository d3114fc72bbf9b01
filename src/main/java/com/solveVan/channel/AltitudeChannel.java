/*
 * Supplies the current GPS altitude in metres as a channel value. The packet bytes passed to read
 * are ignored, and the channel reports a size of one.
 */
package com.solveVan.channel;

import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

public final class AltitudeChannel implements DataChannel {
	
	/* (non-Javadoc)
	 * @see com.solveVan.channel.DataChannel#read(byte[])
	 */
	@Override
	public final float read(byte[] iData) {
		// Stays 0 when the GPS monitor throws GpsNotInitializedException, so an uninitialised GPS
		// reads as zero altitude.
		float alt = 0;
		try {
			alt = (float) GpsMonitor.getInstance().getAltitude();
		} catch (GpsNotInitializedException e) {
			
		}
		return alt;
	}

	/* (non-Javadoc)
	 * @see com.solveVan.channel.DataChannel#getName()
	 */
	@Override
	public final String getName() {
		return "Altitude";
	}

	/* (non-Javadoc)
	 * @see com.solveVan.channel.DataChannel#getUnits()
	 */
	@Override
	public final String getUnits() {
		return "m";
	}

	@Override
	public final int getSize() {
		return 1;
	}

}
