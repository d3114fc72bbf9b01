/*
 * Checks the main screen's life cycle. Leaving while reading posts one running notification, which
 * coming back cancels. Back stops reading, drops the link, stops the logger service and finishes.
 * Any other close releases the wake lock the screen takes at setup.
 */
package com.solveVan.frdlogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.solveVan.sim.SimulatedController;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class LoggerMonitorLeaveTest extends ControllerTestBase {

	@Test
	public void leavingNotifiesComingBackCancelsAndBackDisconnects() throws Exception {
		String address = SimulatedController.install("MS3 Format 0435.14", "FRD Simulator");
		// The wait below shows the saved address is linked and reading at start, with no device
		// picked by the test.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(AppSettings.lastDeviceMacKey, address).commit();
		ActivityController<LoggerMonitor> screen = Robolectric.buildActivity(LoggerMonitor.class).setup();
		LoggerMonitor monitor = screen.get();
		until(() -> ConnectionState.getInstance().getActiveConnection().isReading());
		ShadowNotificationManager notifications = shadowOf((NotificationManager)
				monitor.getSystemService(Context.NOTIFICATION_SERVICE));

		// userLeaving before pause marks a leave by the user. One notification must exist once the
		// screen is stopped.
		screen.userLeaving().pause().stop();
		assertEquals(1, notifications.size());
		assertTrue(notifications.getAllNotifications().get(0).extras
				.getString(Notification.EXTRA_TITLE).endsWith(" Running"));
		screen.restart().resume();
		assertEquals(0, notifications.size());

		// Idling runs the work Back posts, so the disconnect, toast and finish can be checked.
		monitor.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(ConnectionState.getInstance().getActiveConnection().isReading());
		assertFalse(ConnectionState.getInstance().getProtocol().isConnected());
		assertTrue(ShadowToast.showedToast("Disconnected Bluetooth, Exiting."));
		assertTrue(monitor.isFinishing());
		assertEquals(ShadowLoggerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void closedOtherThanByBackReleasesTheWakeLock() {
		ActivityController<LoggerMonitor> screen = Robolectric.buildActivity(LoggerMonitor.class).setup();
		// The latest wake lock is the screen's own. It is held after setup, and destroy must
		// release it even without Back.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		screen.pause().stop().destroy();
		assertFalse(lock.isHeld());
	}
}
