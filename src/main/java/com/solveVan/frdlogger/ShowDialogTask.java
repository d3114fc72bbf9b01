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
        // The message comes from pendingMessage and the title from pendingTitle. Nothing is shown
        // when the message is null or empty.
        if (this.controller.pendingMessage != null && this.controller.pendingMessage.length() > 0) {
            final AlertDialog dialog = new AlertDialog.Builder(this.controller.context).create();
            dialog.setTitle(this.controller.pendingTitle);
            dialog.setMessage(this.controller.pendingMessage);
            dialog.setButton("OK", new DismissDialogListener(this));
            dialog.setIcon(R.drawable.icon_logo);
            dialog.show();
        }
        // Cleared whether or not a dialog appeared, so each pending message is handled at most
        // once.
        this.controller.pendingMessage = "";
        this.controller.pendingTitle = "";
    }
}
