package com.solveVan.frdlogger;

import android.app.AlertDialog;

final class ShowDialogTask implements Runnable
{
    final DataLogManager controller;
    
    ShowDialogTask(final DataLogManager controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        // The message comes from pendingName and the title from pendingAddress. Nothing is shown
        // when the message is null or empty.
        if (this.controller.pendingName != null && this.controller.pendingName.length() > 0) {
            final AlertDialog create = new AlertDialog.Builder(this.controller.context).create();
            create.setTitle(this.controller.pendingAddress);
            create.setMessage(this.controller.pendingName);
            create.setButton("OK", new DismissDialogListener(this));
            create.setIcon(R.drawable.icon_logo);
            create.show();
        }
        // Cleared whether or not a dialog appeared, so each pending message is handled at most
        // once.
        this.controller.pendingName = "";
        this.controller.pendingAddress = "";
    }
}
