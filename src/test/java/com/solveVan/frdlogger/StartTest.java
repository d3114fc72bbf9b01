package com.solveVan.frdlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solveVan.stub.WebServicesServer;
import com.solveVan.webservice.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;

/** J1: the app starts in portrait and landscape, and without Bluetooth it says so and closes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void mainScreenShowsInBothOrientationsAndClosesWithoutBluetooth() throws Exception {
		WebServicesServer server = new WebServicesServer(null);
		server.start();
		System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, server.getBaseUrl());
		try {
			LoggerMonitor portrait = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
			assertMainScreen(portrait);
			assertEquals(View.GONE, portrait.findViewById(R.id.readoutGridMiddle).getVisibility());

			RuntimeEnvironment.setQualifiers("+land");
			LoggerMonitor landscape = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
			assertMainScreen(landscape);
			assertEquals(View.VISIBLE, landscape.findViewById(R.id.readoutGridMiddle).getVisibility());

			ShadowBluetoothAdapter.setIsBluetoothSupported(false);
			RuntimeEnvironment.getApplication().onCreate();
			LoggerMonitor noBluetooth = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals(noBluetooth.getString(R.string.alert_dialog_no_bt), shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(noBluetooth.isFinishing());
		} finally {
			server.stop();
		}
	}

	private static void assertMainScreen(LoggerMonitor monitor) {
		ShadowLooper.idleMainLooper();
		assertEquals(AppSettings.version, text(monitor, R.id.lblAppVersion));
		assertEquals("No Controller Connected", text(monitor, R.id.lblMainGauge));
		assertTrue(monitor.findViewById(R.id.btnConnect) instanceof ToggleButton);
		assertTrue(monitor.findViewById(R.id.btnLogging) instanceof ToggleButton);
	}

	private static String text(LoggerMonitor monitor, int id) {
		return ((TextView) monitor.findViewById(id)).getText().toString();
	}
}
