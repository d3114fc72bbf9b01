package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class BaroSource implements ValueSource
{
    @Override
    public final double getValue() {
        double altitude2 = 0.0;
        try {
            altitude2 = GpsMonitor.getInstance().getAltitude2();
        }
        catch (GpsNotInitializedException ex) {}
        return altitude2;
    }
}
