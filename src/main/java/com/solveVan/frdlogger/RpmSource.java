/*
 * Supplies the GPS longitude from GpsMonitor as a loggable value. It returns 0.0 whenever the
 * monitor throws GpsNotInitializedException.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class RpmSource implements ValueSource
{
    @Override
    public final double getValue() {
        double longitude = 0.0;
        try {
            longitude = GpsMonitor.getInstance().getLongitude();
        }
        catch (GpsNotInitializedException ex) {}
        return longitude;
    }
}
