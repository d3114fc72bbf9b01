/*
 * Binder that holds a reference to the ShadowLoggerService it was created for.
 */
package com.solveVan.frdlogger;

import android.os.Binder;

public final class LocalBinder extends Binder
{
    final ShadowLoggerService service;
    
    public LocalBinder(final ShadowLoggerService service) {
        super();
        this.service = service;
    }
}
