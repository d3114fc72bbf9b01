/*
 * Forwards a click on its view to startCreate on the CreateUserActivity it was built with, and
 * keeps no other state.
 */
package com.solveVan.frdlogger;

import android.view.View;

final class CreateUserClickListener
    implements android.view.View.OnClickListener
{

    final CreateUserActivity activity;

    CreateUserClickListener(CreateUserActivity createuseractivity)
    {
        super();
        activity = createuseractivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startCreate();
    }
}
