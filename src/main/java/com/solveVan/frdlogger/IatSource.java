/*
 * Supplies the GPS latitude from GpsMonitor as a loggable value. It returns 0.0 whenever the
 * monitor throws GpsNotInitializedException.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class IatSource implements ValueSource
{
    @Override
    public final double getValue() {
        double latitude = 0.0;
        try {
            latitude = GpsMonitor.getInstance().getLatitude();
        }
        catch (GpsNotInitializedException ex) {}
        return latitude;
    }
}
