/*
 * Checks that an accelerometer reading reaches the readouts in g, and that pausing the main screen
 * unregisters the sensor listener unless logging is on.
 */
package com.solveVan.frdlogger;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccelTest {

	@Test
	public void readingsInGFeedReadoutsAndSensorPausesUnlessLogging() throws Exception {
		ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AppRun run = new AppRun();
		try {
			AppRun.accel();
			View root = run.monitor.findViewById(R.id.rootLayout);
			// 1.5 g along Z shows as Z Force 1.50, X Force 0.00 and Acceler 0.50.
			ControllerTestBase.until(() -> "0.50".equals(AppRun.readout(root, "Acceler (g's)")));
			assertEquals("1.50", AppRun.readout(root, "Z Force (g's)"));
			assertEquals("0.00", AppRun.readout(root, "X Force (g's)"));

			run.screen.pause();
			assertTrue(sensors.getListeners().isEmpty());
			run.screen.resume();
			assertFalse(sensors.getListeners().isEmpty());
			// Logging needs mounted external storage; once it runs, a pause leaves the listener
			// registered.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			run.monitor.loggingToggle.performClick();
			run.screen.pause();
			assertFalse(sensors.getListeners().isEmpty());
			// The second click stops logging before the app is closed.
			run.monitor.loggingToggle.performClick();
		} finally {
			run.close();
		}
	}
}
