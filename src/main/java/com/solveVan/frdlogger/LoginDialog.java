/*
 * Shows the login form and drives sign-in. The login button passes the typed user id and password
 * to LoginThread, which calls the LoginCallback off the UI thread. LoginThread then posts either a
 * ShowMessageTask or a DismissDialogTask back through handler. Cancel closes the dialog, and
 * create-account asks DataLogManager to open account creation. The view fields are package-private
 * so these helper classes can reach them, and they stay null until onCreate runs.
 */
package com.solveVan.frdlogger;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class LoginDialog extends Dialog
{
    View view;
    EditText userIdField;
    EditText passwordField;
    TextView messageView;
    ProgressBar waitBar;
    CheckBox rememberCheck;
    LoginCallback loginListener;
    /**
     * A Handler built with no arguments binds to the constructing thread's Looper. The dialog must
     * therefore be created on the UI thread for posted tasks to run there.
     */
    final Handler handler;
    
    public LoginDialog(final Context context) {
        super(context);
        this.view = null;
        this.userIdField = null;
        this.passwordField = null;
        this.messageView = null;
        this.waitBar = null;
        this.rememberCheck = null;
        this.loginListener = null;
        this.handler = new Handler();
        this.setTitle(R.string.title_login_dialog);
    }
    
    /**
     * Must be set before the login button is pressed, because LoginThread calls the listener
     * without a null check.
     */
    public final void setLoginListener(final LoginCallback loginListener) {
        this.loginListener = loginListener;
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.login_dialog);
        this.userIdField = (EditText)this.findViewById(R.id.txtUserId);
        this.passwordField = (EditText)this.findViewById(R.id.txtPassword);
        this.waitBar = (ProgressBar)this.findViewById(R.id.waitBar);
        this.messageView = (TextView)this.findViewById(R.id.dspMessage);
        this.rememberCheck = (CheckBox)this.findViewById(R.id.chkRemember);
        // Prefills the user id saved in AppSettings. This needs AppSettings.create to have run;
        // otherwise getInstance returns null.
        final String savedUserId = AppSettings.getInstance().getSavedUserId();
        if (savedUserId != null && savedUserId.length() > 0) {
            this.userIdField.setText(savedUserId);
        }
        // The bar keeps its space and is shown only while a login runs.
        this.waitBar.setVisibility(View.INVISIBLE);
        ((Button)this.findViewById(R.id.btnLogin)).setOnClickListener(new LoginClickListener(this));
        ((Button)this.findViewById(R.id.btnCancel)).setOnClickListener(new CancelClickListener(this));
        ((Button)this.findViewById(R.id.btnCreateAccount)).setOnClickListener(new CreateAccountClickListener(this));
    }
}
