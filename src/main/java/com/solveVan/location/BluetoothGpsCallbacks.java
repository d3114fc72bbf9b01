/*
 * Receives connection events from the Bluetooth link to an external GPS and writes each one to the
 * debug log. It keeps the owning monitor, but none of these callbacks reads it.
 */
package com.solveVan.location;

import android.bluetooth.BluetoothDevice;

import com.solveVan.core.comm.BluetoothStateListener;
import com.solveVan.core.debug.DebugLog;

final class BluetoothGpsCallbacks implements BluetoothStateListener
{
	final GpsMonitor monitor;

	BluetoothGpsCallbacks(GpsMonitor owner){
		monitor=owner;
	}
	@Override
	public final void onDisconnected()
	{
		DebugLog.log("External GPS connection lost");
	}

	@Override
	public final void onConnecting(BluetoothDevice device)
	{
		// Each callback calls getName() on the device it is given, so it expects a non-null
		// device.
		DebugLog.log("Connecting to: "+device.getName());
	}

	@Override
	public final void onConnected(BluetoothDevice device)
	{
		DebugLog.log("Connected to: "+device.getName());
	}

	@Override
	public final void onConnectFailed(BluetoothDevice device)
	{
		DebugLog.log("Connection failed: "+device.getName());
	}


}
