/*
 * Checks off the UI thread whether the typed user ID is free once it has more than three
 * characters, stores an empty or "not available" message on the activity, then posts
 * showMessageTask; shorter IDs post nothing.
 */
package com.solveVan.frdlogger;

final class UserIdAvailabilityThread extends Thread {
    final CreateUserActivity activity;
UserIdAvailabilityThread(CreateUserActivity createuseractivity){
    super();
    activity = createuseractivity;
}

@Override
public final void run() {
    if(activity.userIdField.getText().length() > 3) {
        if(activity.isUserIdAvailable()){
        activity.message = "";
        } else {
            activity.message = "User ID " + activity.userIdField.getText() + " is Not Available";
        }
        activity.handler.post(activity.showMessageTask);
    }
}
}
