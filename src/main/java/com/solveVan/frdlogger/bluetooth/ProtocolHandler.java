/*
 * Tracks the last connect thread, so that disconnect can choose between closing the link now and
 * flagging a connect in progress. isConnected reads the writer's connection state directly.
 */
package com.solveVan.frdlogger.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Opens and closes the log writer's Bluetooth link. A connect runs on its own thread; its
 * outcome reaches the screen through the log writer's handler.
 */
public final class ProtocolHandler {
	private final FrdLogWriter writer;
	private LinkConnectThread connectThread = null;

	public ProtocolHandler(FrdLogWriter writer) {
		this.writer = writer;
	}

	public final synchronized void connect(BluetoothDevice device) {
		connectThread = new LinkConnectThread(writer, device);
		connectThread.start();
	}

	public final synchronized boolean isConnecting() {
		// A cancelled thread counts as not connecting, even while it is still alive.
		return connectThread != null && connectThread.isAlive() && !connectThread.cancelled;
	}

	public final boolean isConnected() {
		return writer.getConnectionState() == 3;
	}

	/**
	 * A connect under way can not be broken off; its link is closed as soon as it opens.
	 */
	public final synchronized void cancelConnect() {
		if (connectThread != null) {
			connectThread.cancelled = true;
		}
	}

	public final void disconnect() {
		// Read before cancelConnect, which would otherwise make isConnecting false.
		boolean connecting = isConnecting();
		cancelConnect();
		// A connect under way holds the connection; its thread closes the link when done.
		if (!connecting) {
			writer.disconnect();
		}
	}
}
