/*
 * A picker screen that another activity starts for a result. onCreate fills the paired list at
 * once and registers one receiver for the found-device and scan-finished broadcasts. The scan
 * button leads to doDiscovery, and the receiver adds what the scan finds to the second list. Both
 * lists share one DeviceSelectListener, so a pick in either list is handled the same way.
 * onDestroy stops any scan and unregisters the receiver.
 */
package com.solveVan.frdlogger;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.Set;

/**
 * Lists the paired Bluetooth devices and, after a scan, the other devices in range. Picking one
 * returns its MAC in EXTRA_DEVICE_ADDRESS with RESULT_OK; leaving returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	/**
	 * Null when the device has no Bluetooth.
	 */
	BluetoothAdapter bluetoothAdapter = null;
	ArrayAdapter<String> pairedDevicesAdapter = null;
	/**
	 * Filled by BluetoothDeviceReceiver while a scan runs.
	 */
	ArrayAdapter<String> foundDevicesAdapter = null;
	/**
	 * One instance serves both broadcasts, so the single unregisterReceiver call in onDestroy
	 * removes both filters.
	 */
	private final BluetoothDeviceReceiver receiver = new BluetoothDeviceReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar shows the scan progress.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.device_list);
		// Set first, so leaving by Back before a pick reports RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);

		Button scanButton = (Button) findViewById(R.id.btnScan);
		scanButton.setOnClickListener(new CancelScanClickListener(this));

		pairedDevicesAdapter = new DeviceRowAdapter(this);
		foundDevicesAdapter = new DeviceRowAdapter(this);
		DeviceSelectListener selectListener = new DeviceSelectListener(this);
		ListView pairedList = (ListView) findViewById(R.id.pairedDevices);
		pairedList.setAdapter(pairedDevicesAdapter);
		pairedList.setOnItemClickListener(selectListener);
		ListView foundList = (ListView) findViewById(R.id.newDevices);
		foundList.setAdapter(foundDevicesAdapter);
		foundList.setOnItemClickListener(selectListener);

		// Registered before any scan can start, so no found device is missed.
		registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> bondedDevices = null;
		// Skipped when there is no Bluetooth, which leaves bondedDevices null so the none-paired
		// row is shown.
		if (bluetoothAdapter != null) {
			bondedDevices = bluetoothAdapter.getBondedDevices();
		}
		// Rows are name and address on two lines; DeviceSelectListener takes the address from the end.
		if (bondedDevices != null && bondedDevices.size() > 0) {
			for (BluetoothDevice device : bondedDevices) {
				pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			// This row has no newline, so DeviceRowAdapter disables it and it takes no clicks.
			pairedDevicesAdapter.add(getResources().getText(R.string.none_paired).toString());
		}
		if (bluetoothAdapter == null) {
			// Without an adapter no scan can run, so the button is disabled.
			scanButton.setEnabled(false);
		}
	}

	/**
	 * Starts a scan for devices in range; an earlier scan still running is cancelled first.
	 * BluetoothDeviceReceiver lists what is found and ends the progress display.
	 */
	final void doDiscovery() {
		if (bluetoothAdapter == null) {
			return;
		}
		setProgressBarIndeterminateVisibility(true);
		setTitle(R.string.scanning);
		findViewById(R.id.titleNewDevices).setVisibility(View.VISIBLE);
		// Cleared so that a repeated scan lists each device once, not once per scan.
		foundDevicesAdapter.clear();
		if (bluetoothAdapter.isDiscovering()) {
			// A running scan is stopped first, so the new one starts over against the list just
			// cleared.
			bluetoothAdapter.cancelDiscovery();
		}
		bluetoothAdapter.startDiscovery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bluetoothAdapter != null) {
			// Discovery belongs to the adapter, not to this activity, so without this it would
			// keep running after the screen closes.
			bluetoothAdapter.cancelDiscovery();
		}
		// Matches both registrations made in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * Rows without an address (the "none paired" and "none found" texts) take no clicks.
	 */
	private static final class DeviceRowAdapter extends ArrayAdapter<String> {
		DeviceRowAdapter(Context context) {
			super(context, R.layout.device_name);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Tells ListView to ask isEnabled for each row instead of treating all rows as
			// clickable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// For example, a "name\naddress" row is enabled, while the plain none-paired text is
			// not.
			return getItem(position).indexOf('\n') >= 0;
		}
	}
}
