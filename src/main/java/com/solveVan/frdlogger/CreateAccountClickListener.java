/*
 * On a click, asks DataLogManager to open account creation and then dismisses the login dialog it
 * was built with.
 */
package com.solveVan.frdlogger;

import android.view.View;

final class CreateAccountClickListener implements View.OnClickListener
{
    final LoginDialog dialog;
    
    CreateAccountClickListener(final LoginDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        DataLogManager.getInstance().openCreateUser();
        this.dialog.dismiss();
    }
}
