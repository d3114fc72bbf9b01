/*
 * Supplies the GPS altitude from GpsMonitor as a loggable value. It returns 0.0 whenever the
 * monitor throws GpsNotInitializedException.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class BaroSource implements ValueSource
{
    @Override
    public final double getValue() {
        double altitude = 0.0;
        try {
            altitude = GpsMonitor.getInstance().getAltitude();
        }
        catch (GpsNotInitializedException ex) {}
        return altitude;
    }
}
