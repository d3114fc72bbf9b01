/*
 * Signs in from credentials already saved in the default preferences: the file manager's login
 * button authenticates against the test server with no dialog and hides itself. Once the 3000 ms
 * session has run out, an upload click is refused with a toast, signs the user off and brings the
 * button back.
 */
package com.solveVan.frdlogger;

import static com.solveVan.frdlogger.FileManagerTest.*;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.view.View;
import com.solveVan.upload.LogUploader;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SavedSignInTest extends ControllerTestBase {

	/** Saved credentials sign in without the dialog; the button follows; an expired session signs off. */
	@Test
	public void loginButtonSignsInWithSavedCredentials() throws Exception {
		server.addUser("driver", "secret");
		server.setSessionLifetime(3000);
		// These two values match the user added to the server above, which is what lets the click
		// sign in without asking.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("aNeededValue", "driver").putString("anotherNeededValue", "secret").commit();
		File f = log("a.frd", 10);
		nameNetworks();
		FileManagerActivity fm = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		assertEquals(View.VISIBLE, fm.loginButton.getVisibility());
		fm.loginButton.performClick();
		until(() -> fm.loginButton.getVisibility() == View.INVISIBLE);
		assertTrue(LoginManager.getInstance().isSignedIn());
		assertNull(ShadowDialog.getLatestDialog());
		// Sleeping the full session lifetime set above means the session has expired by the time
		// of the upload click.
		Thread.sleep(3000);

		row(fm, "a.frd").uploadButton.performClick();
		assertEquals("Session expired, please sign in again.", ShadowToast.getTextOfLatestToast());
		assertFalse(LogUploader.getInstance().isQueued(f));
		assertFalse(LoginManager.getInstance().isSignedIn());
		until(() -> fm.loginButton.getVisibility() == View.VISIBLE);
	}
}
