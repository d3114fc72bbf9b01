package com.solveVan.channel;

import com.solveVan.sensor.AccelerometerData;

/**
 * Real time channel for the amount of G force being applied to the Z axis of an accelerometer.
 */
public final class ZForceChannel extends GForceChannel {
	boolean averaging = false;
	float averagedValue = Float.NaN;
	
	public ZForceChannel(AccelerometerData aData) {
		super(aData);
	}
	
	@Override
	public final float read(byte[] iData) {
		// Same sensor fallback as GForceChannel.
		if(accelerometer == null || !accelerometer.isValid()) accelerometer = AccelerometerData.getInstance();
		float zVal = accelerometer.getZ();
		// With averaging off, every read returns the raw Z reading. With it on, each read halves
		// toward the new value.
		if(averaging && !Float.isNaN(averagedValue)) averagedValue = (zVal + averagedValue)/2;
		else averagedValue = zVal;
		return averagedValue;
	}

	@Override
	public final String getName() {
		return "Z Force";
	}
}
