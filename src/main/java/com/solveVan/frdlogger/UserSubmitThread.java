package com.solveVan.frdlogger;

/**
 * Runs validateAndSubmit off the UI thread so the network call does not block it.
 */
final class UserSubmitThread extends Thread {
    final CreateUserActivity activity;
UserSubmitThread(CreateUserActivity createuseractivity) {
        super();
        activity = createuseractivity;
    }

    @Override
    public final void run() {
        CreateUserActivity.validateAndSubmit(activity);
    }
}
