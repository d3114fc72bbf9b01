/*
 * Walks the connect menu item through its states against the simulated controller. A connect held
 * open by the Bluetooth shadow is cancelled; a full connect through the device list then saves the
 * address and starts reads and the accelerometer, and a disconnect ends them. The first menu
 * item's title and the device text follow each state.
 */
package com.solveVan.frdlogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.solveVan.sim.SimulatedController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

public class ConnectTest extends ControllerTestBase {

	@Test
	public void menuConnectCancelsLinksAndDisconnects() throws Exception {
		// An accelerometer is registered so that the Acceler readout can update after connecting.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		SimulatedController.install("MS3 Format 0435.14", "FRD Simulator");
		ActivityController<LoggerMonitor> screen = Robolectric.buildActivity(LoggerMonitor.class).setup();
		LoggerMonitor monitor = screen.get();
		Menu menu = menu(monitor);

		// the simulated controller's socket, held in connect until unblocked
		BluetoothSocket socket = ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket");
		shadowOf(socket).blockConnect();
		pick(screen, menu);
		// While connect is blocked, the screen shows Connecting and the item offers Cancel
		// Connect.
		until(() -> text(monitor, R.id.dspBtDevice).equals("Connecting to: FRD Simulator"));
		assertEquals("Cancel Connect", menu.getItem(0).getTitle().toString());
		monitor.onOptionsItemSelected(menu.getItem(0));
		shadowOf(socket).unblockConnect();
		// the link opens and is closed at once
		until(() -> LoggerMonitor.getConnectionState() == 0);
		ShadowLooper.idleMainLooper();
		assertEquals("Not connected", text(monitor, R.id.dspBtDevice));
		assertEquals("Connect", menu.getItem(0).getTitle().toString());
		assertFalse(monitor.connectToggle.isChecked());

		// the next socket, connecting only once the main screen has resumed
		until(() -> ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket") != socket);
		BluetoothSocket next = ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket");
		shadowOf(next).blockConnect();
		pick(screen, menu);
		shadowOf(next).unblockConnect();
		until(() -> text(monitor, R.id.dspBtDevice).equals("Connected to: FRD Simulator"));
		assertEquals("Disconnect", menu.getItem(0).getTitle().toString());
		// The linked address is saved under lastConnectedDeviceMac.
		assertEquals(SimulatedController.ADDRESS, PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("lastConnectedDeviceMac", ""));
		// reads and the accelerometer run after the round trip through the device list
		until(() -> ConnectionState.getInstance().getRuntimeData().getPrimaryCount() > 0);
		AppRun.accel();
		until(() -> "0.50".equals(AppRun.readout(monitor.findViewById(R.id.rootLayout), "Acceler (g's)")));

		// Item 0 now reads Disconnect.
		monitor.onOptionsItemSelected(menu.getItem(0));
		// the reads end with the link
		until(() -> !monitor.connectToggle.isChecked());
		assertEquals("Connect", menu.getItem(0).getTitle().toString());
		assertEquals("Not connected", text(monitor, R.id.dspBtDevice));
	}

	/**
	 * Menu Connect, then the device list returns the simulated controller: the main screen is
	 * paused and stopped while the list shows, then gets the result, restarts and resumes.
	 */
	private static void pick(ActivityController<LoggerMonitor> screen, Menu menu) {
		// Choosing item 0 starts DeviceListActivity for a result, which comes back as RESULT_OK
		// with the simulated controller's address.
		LoggerMonitor monitor = screen.get();
		monitor.onOptionsItemSelected(menu.getItem(0));
		Intent list = shadowOf(monitor).getNextStartedActivityForResult().intent;
		assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
		returnResult(screen, list, Activity.RESULT_OK,
				new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, SimulatedController.ADDRESS));
	}
}
