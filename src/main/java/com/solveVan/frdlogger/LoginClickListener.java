package com.solveVan.frdlogger;

import android.view.View;

final class LoginClickListener implements View.OnClickListener
{
    final LoginDialog dialog;
    
    LoginClickListener(final LoginDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        // Field text is read here on the UI thread, before the worker thread starts.
        this.dialog.waitBar.setVisibility(View.VISIBLE);
        final String userId = this.dialog.userIdField.getText().toString();
        final String password = this.dialog.passwordField.getText().toString();
        new LoginThread(this.dialog, this.dialog.loginListener, userId, password).start();
    }
}
