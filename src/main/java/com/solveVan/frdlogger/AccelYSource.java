/*
 * Supplies the current accelerometer Y reading held by DataLogManager as a loggable value.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ValueSource;

final class AccelYSource implements ValueSource
{
    @Override
    public final double getValue() {
        return DataLogManager.getInstance().getAccelerometer().getY();
    }
}
