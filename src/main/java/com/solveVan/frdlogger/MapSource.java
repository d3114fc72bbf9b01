/*
 * Supplies the GPS accuracy from GpsMonitor as a loggable value. It returns 0.0 whenever the
 * monitor throws GpsNotInitializedException.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class MapSource implements ValueSource
{
    @Override
    public final double getValue() {
        double accuracy = 0.0;
        try {
            accuracy = GpsMonitor.getInstance().getAccuracy();
        }
        catch (GpsNotInitializedException ex) {}
        return accuracy;
    }
}
