package com.solveVan.location;

import android.bluetooth.BluetoothDevice;

import com.solveVan.app.AppLogger;
import com.solveVan.core.comm.BluetoothStateListener;

/**
 * Connection events are only logged. None of them changes active, the published channels or the
 * location listener registrations.
 */
final class BluetoothGpsCallbacks implements BluetoothStateListener
{
	final GpsMonitor monitor;

	BluetoothGpsCallbacks(GpsMonitor owner){
		monitor=owner;
	}
	@Override
	public final void onDisconnected()
	{
		AppLogger.getInstance().log("External GPS connection lost");
	}

	@Override
	public final void onConnecting(BluetoothDevice device)
	{
		AppLogger.getInstance().log("Connecting to: "+device.getName());
	}

	@Override
	public final void onConnected(BluetoothDevice device)
	{
		AppLogger.getInstance().log("Connected to: "+device.getName());
	}

	@Override
	public final void onConnectFailed(BluetoothDevice device)
	{
		AppLogger.getInstance().log("Connection failed: "+device.getName());
	}


}
