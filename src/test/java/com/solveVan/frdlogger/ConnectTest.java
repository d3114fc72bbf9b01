package com.solveVan.frdlogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.solveVan.sim.SimulatedController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class ConnectTest extends ControllerTestBase {

	@Test
	public void menuConnectCancelsLinksAndDisconnects() throws Exception {
		SimulatedController.install("MS3 Format 0435.14", "FRD Simulator");
		LoggerMonitor monitor = launch(null);
		Menu menu = menu(monitor);

		// the simulated controller's socket, held in connect until unblocked
		BluetoothSocket socket = ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket");
		shadowOf(socket).blockConnect();
		pick(monitor, menu);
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

		pick(monitor, menu);
		until(() -> text(monitor, R.id.dspBtDevice).equals("Connected to: FRD Simulator"));
		assertEquals("Disconnect", menu.getItem(0).getTitle().toString());
		assertEquals(SimulatedController.ADDRESS, PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("lastConnectedDeviceMac", ""));
		until(() -> ConnectionState.getInstance().getRuntimeData().getPrimaryCount() > 0);

		monitor.onOptionsItemSelected(menu.getItem(0));
		// the reads end with the link
		until(() -> !monitor.connectToggle.isChecked());
		assertEquals("Connect", menu.getItem(0).getTitle().toString());
		assertEquals("Not connected", text(monitor, R.id.dspBtDevice));
	}

	/** Menu Connect, then the device list returns the simulated controller. */
	private static void pick(LoggerMonitor monitor, Menu menu) {
		monitor.onOptionsItemSelected(menu.getItem(0));
		Intent list = shadowOf(monitor).getNextStartedActivityForResult().intent;
		assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
		shadowOf(monitor).receiveResult(list, Activity.RESULT_OK,
				new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, SimulatedController.ADDRESS));
	}
}
