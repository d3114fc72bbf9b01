package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class RpmSource implements ValueSource
{
    @Override
    public final double getValue() {
        double longitude2 = 0.0;
        try {
            longitude2 = GpsMonitor.getInstance().getLongitude2();
        }
        catch (GpsNotInitializedException ex) {}
        return longitude2;
    }
}
