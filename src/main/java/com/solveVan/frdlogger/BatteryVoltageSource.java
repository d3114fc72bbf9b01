/*
 * Supplies the GPS speed from GpsMonitor as a loggable value. It returns 0.0 whenever the monitor
 * throws GpsNotInitializedException.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class BatteryVoltageSource implements ValueSource
{
    @Override
    public final double getValue() {
        double speed = 0.0;
        try {
            speed = GpsMonitor.getInstance().getSpeed();
        }
        catch (GpsNotInitializedException ex) {}
        return speed;
    }
}
