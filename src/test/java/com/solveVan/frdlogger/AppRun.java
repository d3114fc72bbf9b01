/*
 * Starts one full app session for a test: the stub web services server, the simulated controller,
 * the main screen and a connection, then waits until reads are flowing. Static helpers feed GPS
 * fixes and accelerometer readings through Robolectric's shadows and find readout text in the view
 * tree. close must run afterwards to remove the controller and stop the server.
 */
package com.solveVan.frdlogger;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solveVan.sim.SimulatedController;
import com.solveVan.stub.WebServicesServer;
import com.solveVan.webservice.HttpRequest;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the app opened on the local web stand-in, connected to the simulated controller, reads running. */
final class AppRun {
	final WebServicesServer server = new WebServicesServer(null);
	ActivityController<LoggerMonitor> screen;
	LoggerMonitor monitor;

	AppRun() throws Exception {
		server.start();
		// HttpRequest is pointed at the stub before the screen is built, so the screen's requests
		// reach it.
		System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, server.getBaseUrl());
		String address = SimulatedController.install("MS3 Format 0435.14", "Sim");
		screen = Robolectric.buildActivity(LoggerMonitor.class).setup();
		monitor = screen.get();
		DataLogManager.connectToDevice(address);
		// The session is ready once logging can be switched on and more than two primary reads
		// have completed.
		ControllerTestBase.until(() -> monitor.loggingToggle.isEnabled() && ConnectionState.getInstance().getRuntimeData().getPrimaryCount() > 2);
	}

	void close() {
		SimulatedController.uninstall();
		server.stop();
	}

	/** A phone GPS fix at 10 m/s, 100 m up; the clock then moves on 100 ms. */
	static void fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAltitude(100);
		fix.setSpeed(10);
		// The fix time is constant, while its elapsed realtime follows the current clock.
		fix.setTime(1700000000123L);
		fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
		// Idling for 100 ms lets the main looper deliver the fix and run whatever it posted.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** An accelerometer reading of 1.5 g along Z. */
	static void accel() {
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0, 0, SensorManager.GRAVITY_EARTH * 1.5f }).build());
	}

	/** The text shown beside the readout labelled label, or null. */
	static String readout(View view, String label) {
		if(view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for(int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// Searches depth-first: a TextView whose text equals the label returns its next
				// sibling's text, while a label that is the last child is passed over and the
				// search goes on.
				if(child instanceof TextView && label.equals(((TextView) child).getText().toString()) && i + 1 < group.getChildCount())
					return ((TextView) group.getChildAt(i + 1)).getText().toString();
				String found = readout(child, label);
				if(found != null)
					return found;
			}
		}
		return null;
	}
}
