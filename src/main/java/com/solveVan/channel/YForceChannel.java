package com.solveVan.channel;

import com.solveVan.sensor.AccelerometerData;

/**
 * Real time channel for the amount of G force being applied to the Y axis of an accelerometer.
 */
public final class YForceChannel extends GForceChannel {
	boolean averaging = false;
	float averagedValue = Float.NaN;
	
	public YForceChannel(AccelerometerData aData) {
		super(aData);
	}
	
	@Override
	public final float read(byte[] iData) {
		// Same sensor fallback as GForceChannel.
		if(accelerometer == null || !accelerometer.isValid()) accelerometer = AccelerometerData.getInstance();
		float yVal = accelerometer.getY();
		// With averaging off, every read returns the raw Y reading. With it on, each read halves
		// toward the new value.
		if(averaging && !Float.isNaN(averagedValue)) averagedValue = (yVal + averagedValue)/2;
		else averagedValue = yVal;
		return averagedValue;
	}

	@Override
	public final String getName() {
		return "Y Force";
	}
}
