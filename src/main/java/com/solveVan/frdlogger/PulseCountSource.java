/*
 * Turns the GPS fix counter into a pulse that can be logged alongside other values.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;
import com.solveVan.location.GpsMonitor;
import com.solveVan.location.GpsNotInitializedException;

final class PulseCountSource implements ValueSource
{
    int lastValue;
    
    PulseCountSource() {
        super();
        // Starting at -1 makes the first successful read return 1 for any count other than -1.
        // Counts 5, 5, 6 then give 1, 0, 1. When GPS is not initialized, the read returns 0 and
        // lastValue is left unchanged.
        this.lastValue = -1;
    }
    
    /** Returns 1 once each time the fix count changes, otherwise 0. */
    @Override
    public final double getValue() {
        double n = 0.0;
        try {
            final int fixCount = GpsMonitor.getInstance().getFixCount();
            if (fixCount != this.lastValue) {
                this.lastValue = fixCount;
                n = 1.0;
            }
        }
        catch (GpsNotInitializedException ex) {}
        return n;
    }
}
