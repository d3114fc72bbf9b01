package com.solveVan.channel;

import com.solveVan.sensor.AccelerometerData;

/**
 * Real time channel for the amount of G force being applied to the X axis of an accelerometer.
 */
public final class XForceChannel extends GForceChannel {
	boolean averaging = false;
	float averagedValue = Float.NaN;
	
	public XForceChannel(AccelerometerData aData) {
		super(aData);
	}
	
	@Override
	public final float read(byte[] iData) {
		// Same sensor fallback as GForceChannel.
		if(accelerometer == null || !accelerometer.isValid()) accelerometer = AccelerometerData.getInstance();
		float xVal = accelerometer.getX();
		// This uses the inherited filteredValue. With averaging off, every read returns the raw X
		// reading.
		if(averaging && !Float.isNaN(filteredValue)) filteredValue = (xVal + filteredValue)/2;
		else filteredValue = xVal;
		return filteredValue;
	}

	@Override
	public final String getName() {
		return "X Force";
	}
}
