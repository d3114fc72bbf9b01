/*
 * Posted to the UI thread after a successful login. It hides the wait bar and then closes the
 * login dialog.
 */
package com.solveVan.frdlogger;

import android.view.View;

final class DismissDialogTask implements Runnable
{
    final LoginDialog dialog;
    
    DismissDialogTask(final LoginDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        this.dialog.waitBar.setVisibility(View.INVISIBLE);
        this.dialog.dismiss();
    }
}
