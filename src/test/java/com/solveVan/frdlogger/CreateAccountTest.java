package com.solveVan.frdlogger;

import static com.solveVan.frdlogger.ControllerTestBase.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.solveVan.stub.WebServicesServer;
import com.solveVan.webservice.HttpRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {

	@Test
	public void createsAccountFromLoginDialog() throws Exception {
		WebServicesServer server = new WebServicesServer(null);
		server.start();
		try {
			System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, server.getBaseUrl());
			server.addUser("taken", "x");
			LoggerMonitor m = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
			shadowOf(m).clickMenuItem(R.id.logOnOff);
			ShadowLooper.idleMainLooper();
			LoginDialog d = (LoginDialog) ShadowDialog.getLatestDialog();
			d.findViewById(R.id.btnCreateAccount).performClick();
			assertFalse(d.isShowing());
			Intent i = shadowOf(m).getNextStartedActivity();
			CreateUserActivity a = Robolectric.buildActivity(CreateUserActivity.class, i).setup().get();

			a.userIdField.setText("taken");
			a.userIdField.requestFocus();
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
		} finally {
			server.stop();
		}
	}
}
