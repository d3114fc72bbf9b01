/*
 * A Runnable that shows one short toast, in the DataLogManager's context, with the text given at
 * construction.
 */
package com.solveVan.frdlogger;

import android.widget.Toast;

final class ShowToastTask implements Runnable
{
    final DataLogManager controller;
    String message;
    
    ShowToastTask(final DataLogManager controller, final String message) {
        super();
        this.message = null;
        this.controller = controller;
        this.message = message;
    }
    
    @Override
    public final void run() {
        // Null or empty messages are skipped, and statusText is cleared after showing.
        if (this.message != null && this.message.length() > 0) {
            Toast.makeText(this.controller.context, this.message, Toast.LENGTH_SHORT).show();
            // statusText is cleared whatever it holds at that moment, not only when it equals this
            // message.
            this.controller.statusText = "";
        }
    }
}
