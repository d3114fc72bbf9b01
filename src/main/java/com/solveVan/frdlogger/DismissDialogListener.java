/*
 * Button handler for the alert built by ShowDialogTask; pressing the button cancels that alert.
 */
package com.solveVan.frdlogger;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
    final ShowDialogTask task;
    
    DismissDialogListener(final ShowDialogTask task) {
        super();
        this.task = task;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.cancel();
    }
}
