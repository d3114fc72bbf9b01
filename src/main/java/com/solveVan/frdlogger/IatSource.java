package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class IatSource implements ValueSource
{
    @Override
    public final double getValue() {
        double latitude2 = 0.0;
        try {
            latitude2 = GpsMonitor.getInstance().getLatitude2();
        }
        catch (GpsNotInitializedException ex) {}
        return latitude2;
    }
}
