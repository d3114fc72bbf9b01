/*
 * Runs on the UI thread through the dialog's handler after a failed login. It shows the message
 * and hides the wait bar, leaving the dialog open for another try.
 */
package com.solveVan.frdlogger;

import android.view.View;

final class ShowMessageTask implements Runnable
{
    final LoginDialog dialog;
    private final String message;
    
    ShowMessageTask(final LoginDialog dialog, final String message) {
        super();
        this.dialog = dialog;
        this.message = message;
    }
    
    @Override
    public final void run() {
        this.dialog.messageView.setText(this.message);
        this.dialog.waitBar.setVisibility(View.INVISIBLE);
    }
}
