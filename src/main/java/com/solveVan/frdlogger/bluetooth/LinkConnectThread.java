/*
 * Runs one blocking connect for ProtocolHandler. The cancelled flag, set from another thread,
 * makes it close a link that opens after cancellation and keeps a failure from being toasted.
 */
package com.solveVan.frdlogger.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.solveVan.core.debug.DebugLog;
import com.solveVan.errors.ConnectionException;

/**
 * Connects the log writer's link to one device, off the UI thread.
 */
final class LinkConnectThread extends Thread {
	final FrdLogWriter writer;
	final BluetoothDevice device;
	volatile boolean cancelled = false;

	LinkConnectThread(FrdLogWriter writer, BluetoothDevice device) {
		super("LinkConnect");
		this.writer = writer;
		this.device = device;
	}

	@Override
	public final void run() {
		try {
			writer.getConnection().setDevice(device);
			writer.getConnection().connect();
			// onConnected checks the same flag on this thread, so a cancelled link is never
			// announced as connected.
			if (cancelled) {
				writer.disconnect();
			}
		} catch (ConnectionException e) {
			DebugLog.error(e.getMessage());
			if (!cancelled) {
				writer.postToast(e.getMessage());
			}
		}
	}
}
