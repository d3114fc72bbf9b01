/*
 * Turns Bluetooth link events for a GpsConnectionService into LocationListener callbacks that pass
 * the service's providerName. onConnecting and onConnected both report the provider enabled, so a
 * successful connect reports it twice. onConnectFailed and onDisconnected report it disabled. Each
 * loop holds the lock of service.listeners, so code that changes that collection must lock the
 * same object.
 */
package com.solveVan.location;

import android.bluetooth.BluetoothDevice;
import android.location.LocationListener;

import com.solveVan.core.comm.BluetoothStateListener;

final class GpsBluetoothListener implements BluetoothStateListener {
    final GpsConnectionService service;

    GpsBluetoothListener(GpsConnectionService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onDisconnected() {
        synchronized(this.service.listeners) {
            for(LocationListener listener : this.service.listeners) {
                listener.onProviderDisabled(this.service.providerName);
            }
        }
    }

    @Override
    public final void onConnecting(BluetoothDevice device) {
        synchronized(this.service.listeners) {
            for(LocationListener listener : this.service.listeners) {
                listener.onProviderEnabled(this.service.providerName);
            }
        }
    }

    @Override
    public final void onConnected(BluetoothDevice device) {
        synchronized(this.service.listeners) {
            for(LocationListener listener : this.service.listeners) {
                listener.onProviderEnabled(this.service.providerName);
            }
        }
    }

    @Override
    public final void onConnectFailed(BluetoothDevice device) {
        synchronized(this.service.listeners) {
            for(LocationListener listener : this.service.listeners) {
                listener.onProviderDisabled(this.service.providerName);
            }
        }
    }
}
