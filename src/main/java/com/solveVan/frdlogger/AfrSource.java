/*
 * Supplies the GPS east offset from GpsMonitor as a loggable value. It returns 0.0 whenever the
 * monitor throws GpsNotInitializedException.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class AfrSource implements ValueSource
{
    @Override
    public final double getValue() {
        double eastOffset = 0.0;
        try {
            eastOffset = GpsMonitor.getInstance().getEastOffset();
        }
        catch (GpsNotInitializedException ex) {}
        return eastOffset;
    }
}
