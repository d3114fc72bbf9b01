/*
 * Supplies the current accelerometer X reading held by DataLogManager as a loggable value.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;

final class AccelXSource implements ValueSource
{
    @Override
    public final double getValue() {
        return DataLogManager.getInstance().getAccelerometer().getX();
    }
}
