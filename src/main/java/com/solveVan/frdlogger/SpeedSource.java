/*
 * Logs GPS speed in km/h when the cached speed-units setting is the empty string, and in mph for
 * any other value, including the default "MPH".
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class SpeedSource implements ValueSource
{
    @Override
    public final double getValue() {
        double n = 0.0;
        try {
            // Needs AppSettings.create to have run: a null instance throws here, and only
            // GpsNotInitializedException is caught, which gives 0.0.
            if (AppSettings.getInstance().getSpeedUnits().equals("")) {
                n = GpsMonitor.getInstance().getSpeedKmh();
            }
            else {
                n = GpsMonitor.getInstance().getSpeedMph();
            }
        }
        catch (GpsNotInitializedException ex) {}
        return n;
    }
}
