/*
 * Forwards each reported error string to DataLogManager.postStatus, and keeps the
 * ShadowLoggerApplication it was built with in a field.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ErrorListener;

final class ApplicationErrorLogger implements ErrorListener
{
    final ShadowLoggerApplication application;
    
    ApplicationErrorLogger(final ShadowLoggerApplication application) {
        super();
        this.application = application;
    }
    
    @Override
    public final void onError(final String status) {
        DataLogManager.getInstance().postStatus(status);
    }
}
