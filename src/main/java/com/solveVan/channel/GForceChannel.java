/*
 * Computes how far the accelerometer's total acceleration differs from 1 g and smooths successive
 * results, ignoring the packet bytes. The X, Y and Z force channels extend it and reuse its
 * accelerometer field.
 */
package com.solveVan.channel;

import com.solveVan.sensor.AccelerometerData;

/**
 * Real time channel for the amount of G force being applied to accelerometer.
 */
public class GForceChannel implements DataChannel {
	String name = "Acceler";
	AccelerometerData accelerometer = null;
	float filteredValue = Float.NaN;
	
	public GForceChannel(AccelerometerData aData) {
		accelerometer = aData;
	}
	
	/* (non-Javadoc)
	 * @see com.solveVan.channel.DataChannel#read(byte[])
	 */
	@Override
	public float read(byte[] iData) {
		// Falls back to the shared AccelerometerData instance when none was given or the held one
		// reports invalid.
		if(accelerometer == null || !accelerometer.isValid()) accelerometer = AccelerometerData.getInstance();
		float magnitude = (float) Math.sqrt(Math.pow(accelerometer.getX(), 2) + Math.pow(accelerometer.getY(), 2) + Math.pow(accelerometer.getZ(), 2));
		float deviation = Math.abs(magnitude - 1);
		
		// NaN marks that no read has happened yet. After that, each read averages the new
		// deviation with the previous result, so older readings fade by half per call; for
		// example, previous 0.4 and new 0.2 give 0.3.
		if(Float.isNaN(filteredValue)) filteredValue = deviation;
		else filteredValue = (deviation + filteredValue)/2;
		return filteredValue;
	}

	/* (non-Javadoc)
	 * @see com.solveVan.channel.DataChannel#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see com.solveVan.channel.DataChannel#getUnits()
	 */
	@Override
	public final String getUnits() {
		return "g's";
	}

	@Override
	public final int getSize() {
		return 2;
	}

}
