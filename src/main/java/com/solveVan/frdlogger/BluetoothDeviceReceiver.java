package com.solveVan.frdlogger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The BroadcastReceiver that listens for discovered devices and changes the title when
 * discovery is finished
 */
final class BluetoothDeviceReceiver extends BroadcastReceiver {
	
	final DeviceListActivity activity;
	
	BluetoothDeviceReceiver(DeviceListActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Discovery results and the end of discovery both arrive here; the action picks the
        // branch, and any other action is ignored.
        String action = intent.getAction();

        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // If it's already paired, skip it, because it's been listed already
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                // Each row is name and address on two lines; bonded devices are skipped.
                activity.foundDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        // When discovery is finished, change the Activity title
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        	activity.setProgressBarIndeterminateVisibility(false);
        	activity.setTitle(R.string.select_device);
            // With nothing found, one "none found" text row is added, so the count becomes 1.
            if (activity.foundDevicesAdapter.getCount() == 0) {
                String noDevices = activity.getResources().getText(R.string.none_found).toString();
                activity.foundDevicesAdapter.add(noDevices);
            }
        }
    }
    
}
