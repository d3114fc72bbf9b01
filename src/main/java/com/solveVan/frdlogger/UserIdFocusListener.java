/*
 * Starts the activity's user ID check on every focus change, whether the field gains or loses
 * focus, because the flag is ignored.
 */
package com.solveVan.frdlogger;

import android.view.View;

final class UserIdFocusListener
    implements android.view.View.OnFocusChangeListener
{

    final CreateUserActivity activity;

    UserIdFocusListener(CreateUserActivity createuseractivity)
    {
        super();
        activity = createuseractivity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        CreateUserActivity.startUserIdCheck(activity);
    }
}
