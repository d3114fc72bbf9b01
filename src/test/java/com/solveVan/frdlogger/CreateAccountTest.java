/*
 * Checks the create-account flow from the login dialog. A taken user ID is reported when focus
 * leaves the field; a complete form creates the user on the stub server, closes the screen and
 * shows a welcome dialog.
 */
package com.solveVan.frdlogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class CreateAccountTest extends ControllerTestBase {

	@Test
	public void createsAccountFromLoginDialog() throws Exception {
		// The user is registered beforehand so that the availability check has a name to refuse.
		server.addUser("taken", "x");
		LoggerMonitor m = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
		shadowOf(m).clickMenuItem(R.id.logOnOff);
		ShadowLooper.idleMainLooper();
		LoginDialog d = (LoginDialog) ShadowDialog.getLatestDialog();
		// The button closes the dialog and starts CreateUserActivity, which is built here from
		// that intent.
		d.findViewById(R.id.btnCreateAccount).performClick();
		assertFalse(d.isShowing());
		Intent i = shadowOf(m).getNextStartedActivity();
		CreateUserActivity a = Robolectric.buildActivity(CreateUserActivity.class, i).setup().get();

		a.userIdField.setText("taken");
		a.userIdField.requestFocus();
		// Moving focus off the user ID field starts the availability check.
		a.firstNameField.requestFocus();
		until(() -> a.messageView.getText().toString().equals("User ID taken is Not Available"));
		a.userIdField.setText("newdriver");
		a.firstNameField.setText("Ann");
		a.lastNameField.setText("Lee");
		a.emailField.setText("ann@example.org");
		a.emailVerifyField.setText("ann@example.org");
		a.findViewById(R.id.btnSubmit).performClick();
		until(a::isFinishing);
		ShadowLooper.idleMainLooper();
		assertEquals("  Welcome", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNotNull(server.getPassword("newdriver"));
	}
}
