/*
 * Shared setup for screen tests over the simulated controller: each test gets its own stub web
 * services server, and afterwards the controller is removed and the server stopped. Static helpers
 * open the main screen and build its options menu. They also hand back a started screen's result
 * in Android's lifecycle order, read view text and files, and poll a condition while idling the
 * main looper.
 */
package com.solveVan.frdlogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;

import com.solveVan.sim.SimulatedController;
import com.solveVan.stub.WebServicesServer;
import com.solveVan.webservice.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The main screen over the simulated controller, with the web services stand-in up. */
@RunWith(RobolectricTestRunner.class)
public abstract class ControllerTestBase {
	protected WebServicesServer server;

	@Before
	public void startServer() throws Exception {
		server = new WebServicesServer(null);
		server.start();
		// The property is set before any screen is built, so its requests reach this test's
		// server.
		System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, server.getBaseUrl());
	}

	@After
	public void stopAll() {
		SimulatedController.uninstall();
		server.stop();
	}

	/** Opens the main screen; a saved device address, if given, is linked on resume. */
	static LoggerMonitor launch(String savedAddress) {
		if (savedAddress != null) {
			// commit writes synchronously, so the address is stored before the screen's setup
			// runs.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("lastConnectedDeviceMac", savedAddress).commit();
		}
		LoggerMonitor monitor = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
		// Idling runs what setup posted, such as linking to a saved address.
		ShadowLooper.idleMainLooper();
		return monitor;
	}

	/** Names Robolectric's networks (connected MOBILE, WIFI off) as Android does. */
	public static void nameNetworks() {
		for (NetworkInfo n : ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			// Wi-Fi entries get WIFI and all others get MOBILE, set by reflection on the private
			// type name.
			ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	/** The options menu, once Robolectric's networks are named. */
	static Menu menu(Activity activity) {
		// The networks are named first, so the menu-building code sees Android-style type names.
		nameNetworks();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/**
	 * The screen is paused and stopped while the one it started shows, then, as on Android, gets
	 * that one's result, restarts and resumes.
	 */
	static void returnResult(ActivityController<? extends Activity> screen, Intent started, int resultCode, Intent data) {
		// The order is pause, stop, result, restart, resume, as the screen passes through these
		// while another screen covers it.
		screen.pause().stop();
		shadowOf(screen.get()).receiveResult(started, resultCode, data);
		screen.restart().resume();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String read(File file) {
		try {
			// A missing file reads as empty, so polling can start before the file is created;
			// other I/O errors are rethrown unchecked.
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Idles the main looper until the condition holds, for at most 20 s. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// The deadline is checked only while the condition is false, so a condition that is
		// already true never fails.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Sleeping gives background threads time to work, and idling runs what they posted to
			// the main looper.
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// One more idle after success lets updates posted along with the change reach the views.
		ShadowLooper.idleMainLooper();
	}
}
