/*
 * Checks the settings screen as the main screen opens it for a result: which preferences are lists
 * or text and which are checkboxes, and the notices shown when accelerometer or GPS-time logging
 * is turned on. It also checks that changed settings take effect once the main screen gets the
 * result. tap finds a preference's row in the ListView and clicks it; latestDialogTitle reads the
 * newest dialog's title.
 */
package com.solveVan.frdlogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.PowerManager;
import android.preference.*;
import android.widget.ListView;

import com.solveVan.sim.SimulatedController;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

public class LoggerPreferencesTest extends ControllerTestBase {

	/** Taps the preference's row, as the user does. */
	static void tap(LoggerPreferences screen, String key) {
		// Rows are matched by comparing the list item to the Preference object itself. If the key
		// is missing or not shown, nothing is clicked. Idling afterwards lets any dialog or change
		// the click posts take place.
		ListView list = screen.getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) == screen.findPreference(key))
				list.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
	}

	static String latestDialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void settingsChangedOnThePreferenceScreenApplyOnReturn() throws Exception {
		LoggerMonitor monitor = launch(SimulatedController.install("MS3 Format 0435.14", "FRD Simulator"));
		// Waiting for the readout grid to fill ensures the readouts exist before the settings
		// change them.
		until(() -> monitor.leftReadoutGrid.getChildCount() > 0);
		// the default setting, -1, reaches the link at start: the controller's own delay applies
		assertEquals(-1, ConnectionState.getInstance().getLogWriter().getInterWriteDelay());

		assertTrue(shadowOf(monitor).clickMenuItem(R.id.preferences));
		ShadowActivity.IntentForResult started = shadowOf(monitor).getNextStartedActivityForResult();
		assertEquals(LoggerMonitor.REQUEST_PREFERENCES, started.requestCode);
		LoggerPreferences screen = Robolectric.buildActivity(LoggerPreferences.class, started.intent).setup().get();
		ShadowLooper.idleMainLooper();
		// These must not be two-state preferences. The key is the assert message, so a failure
		// names it.
		for (String key : ("tempDisplay egoDisplay speedDisplay fontScale nCylinders betweenReadWait"
				+ " additionalReadWait interWriteDelay").split(" "))
			assertFalse(key, screen.findPreference(key) instanceof TwoStatePreference);
		for (String key : ("preventSleep displayGpsSpeed displayGpsPosition logGpsFields logGpsTime"
				+ " logAccelerometerData twoStroke autoConnect autoUpload deleteAfterupload logToExternal").split(" "))
			assertTrue(key, screen.findPreference(key) instanceof CheckBoxPreference);

		// Tapping a logging checkbox turns it on and shows a notice; the AppSettings check after
		// return expects both on.
		tap(screen, "logAccelerometerData");
		assertEquals("Accelerometer Logging", latestDialogTitle());
		// the notice shows on the settings screen, not on the main screen behind it
		assertSame(screen, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
		tap(screen, "logGpsTime");
		assertEquals("GPS Time Logging", latestDialogTitle());
		// preventSleep is tapped here; the checks at the end expect a held full wake lock.
		tap(screen, "preventSleep");
		// Item 1 of the temperature list switches to Celsius, which the second readout row's label
		// shows at the end.
		tap(screen, "tempDisplay");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		tap(screen, "interWriteDelay");
		((EditTextPreference) screen.findPreference("interWriteDelay")).getEditText().setText("7");
		// Button -1 is DialogInterface.BUTTON_POSITIVE, the OK that stores 7.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		ShadowLooper.idleMainLooper();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());

		// Back leaves the result as RESULT_CANCELED, and even that must apply the changed settings
		// on return.
		shadowOf(monitor).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertTrue(AppSettings.getInstance().isLogAccelerometerData() && AppSettings.getInstance().isLogGpsTime());
		assertEquals(7, ConnectionState.getInstance().getLogWriter().getInterWriteDelay());
		assertTrue(monitor.wakeLock.isHeld());
		// The wake lock's flags are read by reflection; FULL_WAKE_LOCK shows the preventSleep
		// change took effect.
		assertEquals(PowerManager.FULL_WAKE_LOCK, (int) ReflectionHelpers.getField(monitor.wakeLock, "mFlags"));
		assertEquals("Coolant (\u00b0C)", ((android.widget.TextView) ((android.view.ViewGroup) monitor
				.leftReadoutGrid.getChildAt(1)).getChildAt(0)).getText().toString());
	}
}
