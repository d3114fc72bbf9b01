/*
 * Checks the phone GPS path. With position display on, AppRun's fixes reach the main screen
 * readouts, and GpsMonitor follows the screen's pause and resume and the logging settings. Six
 * fixes at one point, then one 0.0009 degrees of latitude away, roughly 100 m, must move PostionX
 * to about 100 while PostionY stays 0.00.
 */
package com.solveVan.frdlogger;

import android.location.LocationManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import com.solveVan.location.GpsMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {

	@Test
	public void phoneFixesFeedReadoutsAndGpsFollowsScreenAndSettings() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("displayGpsPosition", true).commit();
		ShadowLocationManager location = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
		AppRun run = new AppRun();
		try {
			assertTrue(GpsMonitor.isActive());
			for(int i = 0; i < 7; i++)
				AppRun.fix(i < 6 ? 45 : 45.0009, -122);
			View root = run.monitor.findViewById(R.id.rootLayout);
			// until polls, so the test waits for the last fix to reach the readout before reading
			// exact values.
			ControllerTestBase.until(() -> !"0.00".equals(AppRun.readout(root, "PostionX (m)")));
			assertEquals(100, Float.parseFloat(AppRun.readout(root, "PostionX (m)")), 1);
			assertEquals("0.00", AppRun.readout(root, "PostionY (m)"));
			assertEquals("100.0", AppRun.readout(root, "Altitude (m)"));
			assertEquals("22.4", AppRun.readout(root, "MPH (mph)"));

			// Pausing the screen must stop GPS and remove its listener, and resuming must register
			// it again.
			run.screen.pause();
			assertFalse(GpsMonitor.isActive());
			assertTrue(location.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
			run.screen.resume();
			assertTrue(GpsMonitor.isActive());
			assertFalse(location.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

			// With position display and GPS field logging both off, only a running log keeps GPS
			// on: it starts with logging and stops with it.
			PreferenceManager.getDefaultSharedPreferences(run.monitor).edit().putBoolean("displayGpsPosition", false).putBoolean("logGpsFields", false).commit();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			run.monitor.loggingToggle.performClick();
			assertTrue(GpsMonitor.isActive());
			run.monitor.loggingToggle.performClick();
			assertFalse(GpsMonitor.isActive());
			assertTrue(location.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		} finally {
			run.close();
		}
	}
}
