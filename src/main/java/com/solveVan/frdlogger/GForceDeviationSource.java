/*
 * Derives one loggable value from the three accelerometer axes fetched from DataLogManager.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.sensor.AccelerometerData;

final class GForceDeviationSource implements ValueSource
{
    /** Deviation of the total acceleration magnitude from 1 g. */
    @Override
    public final double getValue() {
        final AccelerometerData accelerometer = DataLogManager.getInstance().getAccelerometer();
        final float x = accelerometer.getX();
        final float y = accelerometer.getY();
        final float z = accelerometer.getZ();
        // Readings (0, 0, 1) or (0.6, 0, 0.8) give 0, (0, 0, 1.2) gives about 0.2, and (0, 0, 0)
        // gives 1.
        return Math.abs((float)Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0) + Math.pow(z, 2.0)) - 1.0f);
    }
}
