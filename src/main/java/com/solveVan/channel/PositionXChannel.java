/*
 * Returns the GPS monitor's north offset in metres as a channel value, ignoring the packet bytes.
 * When the GPS is not initialised, the read yields 0. The channel reports a size of 2.
 */
package com.solveVan.channel;

import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

/**
 * Real Time Channel for X axis of GPS position.
 */
public final class PositionXChannel implements DataChannel {

	/* (non-Javadoc)
	 * @see com.solveVan.channel.DataChannel#read(byte[])
	 */
	@Override
	public final float read(byte[] iData) {
		float loc = 0;
		try {
			loc = GpsMonitor.getInstance().getNorthOffset();
		} catch (GpsNotInitializedException e) {
		}
		
		return loc;
	}

	@Override
	public final String getName() {
		return "PostionX";
	}

	@Override
	public final String getUnits() {
		return "m";
	}

	@Override
	public final int getSize() {
		return 2;
	}

}
