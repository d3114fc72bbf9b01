/*
 * Checks the update request the monitor sends on start against a local HttpServer. The handler
 * records the query and its arrival time and answers only once the screen is up. The test then
 * catches the scheduled exit task and removes it. It checks the toast, a delay of at least 2 s,
 * and every query parameter.
 */
package com.solveVan.frdlogger;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solveVan.webservice.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckThreadTest {

	@Test
	public void withdrawnVersionIsToldAndTheAppClosed() throws Exception {
		// Answers every update check with status 4 and keeps what was asked. The answer waits
		// until the screen is set up: setup() idles the main looper, which would run the exit task.
		CountDownLatch screenUp = new CountDownLatch(1);
		String[] asked = new String[1];
		long[] askedAt = new long[1];
		// Port 0 lets the system pick a free port, which is read back through getAddress for the
		// service host property.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/UpdateService/check", x -> {
			asked[0] = x.getRequestURI().getQuery();
			askedAt[0] = System.currentTimeMillis();
			try {
				screenUp.await();
			} catch (InterruptedException e) {
			}
			byte[] answer = "4\nVersion withdrawn".getBytes("UTF-8");
			x.sendResponseHeaders(200, answer.length);
			x.getResponseBody().write(answer);
			x.close();
		});
		server.start();
		try {
			System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
			// This signature comes back form-encoded as ecuSignature in the query.
			prefs.edit().putString("lastFirmwareSignature", "MS3 Format 0435.14").commit();
			long opened = System.currentTimeMillis();
			LoggerMonitor monitor = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
			screenUp.countDown();
			// The main looper is not idled before the exit task is taken off it: ExitTask calls
			// System.exit, which would end the test JVM.
			for (int i = 0; i < 300 && !monitor.uiHandler.hasCallbacks(monitor.exitTask); i++)
				Thread.sleep(50);
			// The loop above waits at most 300 × 50 ms, 15 s, for the handler's answer to schedule
			// the exit task.
			assertTrue(monitor.uiHandler.hasCallbacks(monitor.exitTask));
			monitor.uiHandler.removeCallbacks(monitor.exitTask);
			ShadowLooper.idleMainLooper();
			assertTrue(ShadowToast.showedToast("Version withdrawn"));
			// The check is sent at least 2000 ms after the screen began to build.
			assertTrue(askedAt[0] - opened >= 2000);
			// deviceSpeed may be any positive integer without a leading zero, and the space in the
			// saved signature arrives as '+'.
			assertTrue(asked[0], asked[0].matches("deviceId=" + prefs.getString("uid", "?")
					+ "&appName=ShadowLogger&appVersion=1\\.21&installId=" + prefs.getString("installDate", "?")
					+ "&deviceSpeed=[1-9][0-9]*&extraInfo=&ecuFamily=MS&ecuSignature=MS3\\+Format\\+0435\\.14"));
		} finally {
			// Counting down again releases a handler still waiting if the test failed before the
			// screen was up, so its thread is not left blocked.
			screenUp.countDown();
			server.stop(0);
		}
	}
}
