/*
 * Builds a new LoggerMonitor through setup for each start and checks the views common to all
 * starts through assertMainScreen, then checks the middle readout grid, which differs by
 * orientation. The last start first clears the ConnectionState singleton and reruns the
 * application's onCreate with Bluetooth unsupported, then answers the alert and expects the screen
 * to be finishing.
 */
package com.solveVan.frdlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** J1: the app starts in portrait and landscape, and without Bluetooth it says so and closes. */
public class StartTest extends ControllerTestBase {

	@Test
	public void mainScreenShowsInBothOrientationsAndClosesWithoutBluetooth() throws Exception {
		LoggerMonitor portrait = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
		assertMainScreen(portrait);
		assertEquals(View.GONE, portrait.findViewById(R.id.readoutGridMiddle).getVisibility());

		// The qualifier holds for every activity built after it, so the no-Bluetooth start below
		// also runs in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		LoggerMonitor landscape = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
		assertMainScreen(landscape);
		assertEquals(View.VISIBLE, landscape.findViewById(R.id.readoutGridMiddle).getVisibility());

		// a fresh start on a device without Bluetooth: no link is built
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// Without clearing the static instance, the ConnectionState made at the earlier starts
		// would stay in place through the rerun onCreate.
		ReflectionHelpers.setStaticField(ConnectionState.class, "instance", null);
		RuntimeEnvironment.getApplication().onCreate();
		ActivityController<LoggerMonitor> screen = Robolectric.buildActivity(LoggerMonitor.class).setup();
		LoggerMonitor noBluetooth = screen.get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(noBluetooth.getString(R.string.alert_dialog_no_bt), shadowOf(dialog).getMessage().toString());
		// The idle below runs whatever the click posted to the main looper before isFinishing is
		// asserted.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(noBluetooth.isFinishing());
		// Android then pauses, stops and destroys the finished screen
		screen.pause().stop().destroy();
	}

	private static void assertMainScreen(LoggerMonitor monitor) {
		// Idled first so that anything the screen posts to the main looper after setup is in place
		// before the labels are read.
		ShadowLooper.idleMainLooper();
		assertEquals(AppSettings.version, text(monitor, R.id.lblAppVersion));
		assertEquals("No Controller Connected", text(monitor, R.id.lblMainGauge));
		assertTrue(monitor.findViewById(R.id.btnConnect) instanceof ToggleButton);
		assertTrue(monitor.findViewById(R.id.btnLogging) instanceof ToggleButton);
	}
}
