/*
 * Runs on the handler's thread to copy the activity's current message into messageView, showing
 * null as empty text, and then hides the progress bar.
 */
package com.solveVan.frdlogger;

import android.view.View;

final class UserIdStatusUpdater implements Runnable {
    final CreateUserActivity activity;
UserIdStatusUpdater(CreateUserActivity createuseractivity) {
        super();
        activity = createuseractivity;
    }

    @Override
    public final void run() {
        if(activity.message != null) {
            activity.messageView.setText(activity.message);
        } else {
            activity.messageView.setText("");
        }
        // The bar is hidden but keeps its layout space.
        activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
