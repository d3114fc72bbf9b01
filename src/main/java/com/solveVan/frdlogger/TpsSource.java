/*
 * Supplies the GPS north offset from GpsMonitor as a loggable value. It returns 0.0 whenever the
 * monitor throws GpsNotInitializedException.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class TpsSource implements ValueSource
{
    @Override
    public final double getValue() {
        double northOffset = 0.0;
        try {
            northOffset = GpsMonitor.getInstance().getNorthOffset();
        }
        catch (GpsNotInitializedException ex) {}
        return northOffset;
    }
}
