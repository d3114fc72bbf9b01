/*
 * Runs the app once under Robolectric with a local web-services server and a paired simulated
 * controller, then prints the main screen's visible texts to standard output. The service host
 * property is set before LoggerMonitor is built, so its requests go to the local server. print
 * walks the view tree depth first.
 */
package com.solveVan.frdlogger;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solveVan.sim.SimulatedController;
import com.solveVan.stub.WebServicesServer;
import com.solveVan.webservice.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does (the real ShadowLoggerApplication, then LoggerMonitor) with the
 * stand-ins up, and prints what the main screen shows. Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		WebServicesServer server = new WebServicesServer(null);
		server.start();
		System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, server.getBaseUrl());
		String address = SimulatedController.install("MS3 Format 0435.14", "FRD Simulator");
		System.out.println("Web services stand-in at " + server.getBaseUrl() + ", simulated controller paired at " + address);

		LoggerMonitor monitor = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("Main screen:");
		print(monitor.findViewById(R.id.rootLayout), "  ");

		SimulatedController.uninstall();
		server.stop();
	}

	/** Prints every shown TextView (toggles included) with its id name. */
	static void print(View view, String indent) {
		// Returning here skips the whole subtree, so children of a hidden group are never printed,
		// even if they are visible themselves.
		if(view.getVisibility() != View.VISIBLE) {
			return;
		}
		if(view instanceof TextView) {
			// A view without an id prints with no prefix; otherwise its resource entry name and a
			// colon come first.
			String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
			System.out.println(indent + id + ((TextView) view).getText());
		}
		if(view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for(int i = 0; i < group.getChildCount(); i++) {
				// Children get the same indent, so the printed list is flat, not nested.
				print(group.getChildAt(i), indent);
			}
		}
	}
}
