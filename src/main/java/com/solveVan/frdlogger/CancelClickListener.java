/*
 * Closes the login dialog on a click. It calls cancel first, so any cancel listener registered on
 * the dialog is notified.
 */
package com.solveVan.frdlogger;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
    final LoginDialog dialog;
    
    CancelClickListener(final LoginDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.cancel();
        this.dialog.dismiss();
    }
}
