/*
 * Checks the Bluetooth device picker with the simulated controller installed as a bonded device.
 * The paired list shows that device, and the scan button starts discovery and shows the
 * new-devices header. ACTION_FOUND broadcasts add only devices not already bonded, and picking a
 * row finishes with the chosen address. tearDown uninstalls the controller so no bonded device
 * leaks into later tests.
 */
package com.solveVan.frdlogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solveVan.sim.SimulatedController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	@After
	public void tearDown() {
		SimulatedController.uninstall();
	}

	@Test
	public void listsBondedScansOthersAndReturnsThePick() {
		SimulatedController.install("MS3 Format 0435.14", "FRD Simulator");
		DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView paired = activity.findViewById(R.id.pairedDevices);
		assertEquals(1, paired.getAdapter().getCount());
		// Each row's text is the device name, a newline, then its address.
		assertEquals("FRD Simulator\n" + SimulatedController.ADDRESS, paired.getAdapter().getItem(0));

		View scan = activity.findViewById(R.id.btnScan);
		scan.performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		// While discovery runs, the scan button is gone and the new-devices header is shown.
		assertEquals(View.GONE, scan.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.titleNewDevices).getVisibility());
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
		shadowOf(other).setName("Other");
		// the bonded one is listed already, only the other is added
		found(activity, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SimulatedController.ADDRESS));
		found(activity, other);
		// The discovery-finished broadcast must set the title back to R.string.select_device.
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.select_device), activity.getTitle().toString());
		ListView others = activity.findViewById(R.id.newDevices);
		ListAdapter adapter = others.getAdapter();
		assertEquals(1, adapter.getCount());

		// Picking a row must cancel discovery and finish with RESULT_OK, carrying the picked
		// address in EXTRA_DEVICE_ADDRESS.
		others.performItemClick(adapter.getView(0, null, others), 0, 0);
		assertTrue(activity.isFinishing());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("11:22:33:44:55:66",
				shadowOf(activity).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
	}

	/**
	 * The main looper is idled after the broadcast, so the receiver has run before the caller
	 * checks the list.
	 */
	private static void found(Activity activity, BluetoothDevice device) {
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		ShadowLooper.idleMainLooper();
	}
}
