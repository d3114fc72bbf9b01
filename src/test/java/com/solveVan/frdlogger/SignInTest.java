/*
 * Drives sign-in from the monitor's options menu: a wrong password keeps the login dialog open
 * with an error, and the right one with Remember checked closes it, signs in and saves both
 * credentials. The same menu item then signs off, its title switching between Sign In and Sign
 * Out.
 */
package com.solveVan.frdlogger;

import static com.solveVan.frdlogger.FileManagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class SignInTest extends ControllerTestBase {

	/**
	 * Builds a fresh menu and runs both create and prepare on it, so the title read back reflects
	 * the sign-in state at the time of the call; UploadTest reuses it.
	 */
	static String menuTitle(LoggerMonitor m) {
		Menu menu = new RoboMenu(m);
		m.onCreateOptionsMenu(menu);
		m.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.logOnOff).getTitle().toString();
	}

	@Test
	public void signsInThroughDialogAndOff() throws Exception {
		server.addUser("driver", "secret");
		nameNetworks();
		LoggerMonitor m = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
		assertEquals("Sign In", menuTitle(m));
		shadowOf(m).clickMenuItem(R.id.logOnOff);
		// The dialog appears through the main looper, so the looper is idled before the latest
		// dialog is read.
		ShadowLooper.idleMainLooper();
		LoginDialog d = (LoginDialog) ShadowDialog.getLatestDialog();
		d.userIdField.setText("driver");
		d.passwordField.setText("wrong");
		d.findViewById(R.id.btnLogin).performClick();
		until(() -> d.messageView.getText().toString().equals("Invalid User or Password"));
		assertTrue(d.isShowing());

		d.passwordField.setText("secret");
		d.rememberCheck.setChecked(true);
		d.findViewById(R.id.btnLogin).performClick();
		until(() -> !d.isShowing());
		assertTrue(LoginManager.getInstance().isSignedIn());
		assertEquals("driver", AppSettings.getInstance().getSavedUserId());
		assertEquals("secret", AppSettings.getInstance().getSavedPassword());
		assertEquals("Sign Out", menuTitle(m));

		shadowOf(m).clickMenuItem(R.id.logOnOff);
		assertFalse(LoginManager.getInstance().isSignedIn());
		assertEquals("Sign In", menuTitle(m));
	}
}
