/*
 * Runs one authentication attempt off the UI thread and reports back only by posting Runnables to
 * the dialog's handler, so the views are touched on the UI thread. True closes the dialog, and
 * false shows a fixed error line. An AuthenticationException posts its message as status and also
 * shows it in the dialog.
 */
package com.solveVan.frdlogger;

import com.solveVan.webservice.AuthenticationException;

final class LoginThread extends Thread
{
    final LoginDialog dialog;
    LoginCallback listener;
    String user;
    String password;
    
    LoginThread(final LoginDialog dialog, final LoginCallback listener, final String user, final String password) {
        super();
        this.dialog = dialog;
        this.listener = listener;
        this.user = user;
        this.password = password;
    }
    
    @Override
    public final void run() {
        try {
            if (!this.listener.authenticate(this.user, this.password, this.dialog.rememberCheck.isChecked())) {
                this.dialog.handler.post(new ShowMessageTask(this.dialog, "Invalid User or Password"));
            }
            else {
                this.dialog.handler.post(new DismissDialogTask(this.dialog));
            }
        }
        catch (AuthenticationException ex) {
            DataLogManager.getInstance().postStatus(ex.getMessage());
            this.dialog.handler.post(new ShowMessageTask(this.dialog, ex.getMessage()));
        }
    }
}
