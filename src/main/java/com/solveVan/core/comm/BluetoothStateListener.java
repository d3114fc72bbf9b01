/*
 * Lifecycle callbacks for a Bluetooth link; only onDisconnected carries no device argument.
 */
package com.solveVan.core.comm;

import android.bluetooth.BluetoothDevice;

public interface BluetoothStateListener {
    void onConnected(BluetoothDevice device);

    void onConnectFailed(BluetoothDevice device);

    void onConnecting(BluetoothDevice device);

    void onDisconnected();
}
