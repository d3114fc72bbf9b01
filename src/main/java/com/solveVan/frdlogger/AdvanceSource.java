/*
 * Supplies the GPS bearing from GpsMonitor as a loggable value. It returns 0.0 whenever the
 * monitor throws GpsNotInitializedException.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class AdvanceSource implements ValueSource
{
    @Override
    public final double getValue() {
        double bearing = 0.0;
        try {
            bearing = GpsMonitor.getInstance().getBearing();
        }
        catch (GpsNotInitializedException ex) {}
        return bearing;
    }
}
