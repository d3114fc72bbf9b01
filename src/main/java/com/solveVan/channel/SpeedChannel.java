/*
 * Reports GPS speed in one of three unit modes fixed at construction, and derives the channel's
 * name and units from the same mode. Packet bytes are ignored, and an uninitialised GPS reads as
 * 0.
 */
package com.solveVan.channel;

import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

/**
 * Real time channel for GPS speed in the selected units.
 */
public final class SpeedChannel implements DataChannel {
	public static int SPEED_MODE = 0;
	public static int KPH_MODE = 1;
	public static int MPH_MODE = 2;
	
	int mode = MPH_MODE;
	
	public SpeedChannel(int iMode) {
		mode = iMode;
	}
	
	/* (non-Javadoc)
	 * @see com.solveVan.channel.DataChannel#read(byte[])
	 */
	@Override
	public final float read(byte[] iData) {
		float spd = 0;
		try {
			// Any mode other than SPEED_MODE or KPH_MODE falls through to miles per hour, which
			// matches the MPH name and mph units given for unknown modes.
			spd = (mode == SPEED_MODE ? GpsMonitor.getInstance().getSpeed() : mode == KPH_MODE ? GpsMonitor.getInstance().getSpeedKmh() : GpsMonitor.getInstance().getSpeedMph());
		} catch (GpsNotInitializedException e) {
		}
		return spd;
	}

	/* (non-Javadoc)
	 * @see com.solveVan.channel.DataChannel#getName()
	 */
	@Override
	public final String getName() {
		return (mode == SPEED_MODE ? "Speed" : mode == KPH_MODE ? "KPH" : mode == MPH_MODE ? "MPH" : "MPH");
	}

	/* (non-Javadoc)
	 * @see com.solveVan.channel.DataChannel#getUnits()
	 */
	@Override
	public final String getUnits() {
		return (mode == SPEED_MODE ? "m/s" : mode == KPH_MODE ? "kph" : "mph");
	}

	@Override
	public final int getSize() {
		return 1;
	}
}
