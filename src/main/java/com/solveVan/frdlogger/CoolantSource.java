/*
 * Supplies the GPS fix time from GpsMonitor as a loggable value. It returns 0.0 whenever the
 * monitor throws GpsNotInitializedException.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class CoolantSource implements ValueSource
{
    @Override
    public final double getValue() {
        double fixTime = 0.0;
        try {
            fixTime = GpsMonitor.getInstance().getFixTime();
        }
        catch (GpsNotInitializedException ex) {}
        return fixTime;
    }
}
