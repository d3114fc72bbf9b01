/*
 * Opens and tears down one RFCOMM link to a paired Bluetooth device and hands out its streams. A
 * caller supplies a device with setDevice, which wakes a connect() that is blocked waiting for
 * one. connect then moves state from 0 to 2 to 3 and reports each step, or a failure, to the
 * registered listeners. disconnect closes everything and returns state to 0. connect, disconnect
 * and setDevice all run under this object's monitor, so none of them overlap.
 */
package com.solveVan.core.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;

import com.solveVan.core.debug.DebugLog;
import com.solveVan.errors.ConnectionException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

public final class BluetoothConnection implements Connection {
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord on every connection attempt.
     */
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothDevice device = null;
    private BluetoothSocket socket = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * Each add or contains call takes the collection's own lock; addListener skips a listener that
     * is already present.
     */
    private Collection<BluetoothStateListener> listeners = Collections.synchronizedCollection(new ArrayList<BluetoothStateListener>());
    // 0 = disconnected, 2 = connecting, 3 = connected
    private int state = 0;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Listeners are called in registration order on the thread running connect(), which still
     * holds this object's monitor; the other notify methods work the same way.
     */
    private void notifyConnected(BluetoothDevice connectedDevice) {
        for(BluetoothStateListener listener : this.listeners) {
            listener.onConnected(connectedDevice);
        }
    }

    private void notifyConnectFailed(BluetoothDevice failedDevice) {
        for(BluetoothStateListener listener : this.listeners) {
            listener.onConnectFailed(failedDevice);
        }
    }

    private void notifyConnecting(BluetoothDevice connectingDevice) {
        for(BluetoothStateListener listener : this.listeners) {
            listener.onConnecting(connectingDevice);
        }
    }

    /**
     * After a failed connect step: state 0 and the socket closed.
     */
    private void closeAfterFailure() {
        // State is reset before closing, so it is 0 even if close() throws. Callers reach this
        // only after socket was assigned, so it is not null.
        this.state = 0;
        try {
            this.socket.close();
        }
        catch(Exception closeError) {
            DebugLog.error("unable to close() socket during connection failure");
        }
    }

    @Override
    public final synchronized void connect() throws ConnectionException {
        BluetoothSocket newSocket;
        InputStream socketInput;
        OutputStream socketOutput;
        long startTime;
        // Blocks until setDevice supplies a device: wait() releases this monitor so the
        // synchronized setDevice can enter and call notify. An interrupt does not end the wait; it
        // is printed and waiting resumes.
        while(this.device == null) {
            DebugLog.debug("No Device, thread sleeping");
            try {
                this.wait();
            }
            catch(InterruptedException ex) {
                ex.printStackTrace();
                continue;
            }
        }

        if((this.device.getBondState() & BluetoothDevice.BOND_BONDED) != BluetoothDevice.BOND_BONDED) {
            throw new ConnectionException("Bluetooth Device not Paired:" + this.device.getName());
        }

        // These checks make a second connect() fail fast instead of opening another socket. Every
        // failure path below resets state to 0 so that a later attempt can pass them.
        if(this.state == 3) {
            throw new ConnectionException("Bluetooth Device already connected:" + this.device.getName());
        }

        if(this.state == 2) {
            throw new ConnectionException("Bluetooth Device already connecting:" + this.device.getName());
        }

        // State is set before listeners hear onConnecting, so a listener that calls getState sees
        // 2.
        this.state = 2;
        this.notifyConnecting(this.device);
        try {
            newSocket = this.device.createRfcommSocketToServiceRecord(BluetoothConnection.sppUuid);
        }
        catch(IOException ex) {
            // No socket exists yet on this path, so only the state is reset and listeners are
            // told.
            DebugLog.error("Bluetooth connect to device failed: " + this.device);
            this.state = 0;
            this.notifyConnectFailed(this.device);
            throw new ConnectionException("Bluetooth connect to device failed: " + this.device.getName());
        }

        this.socket = newSocket;
        // Discovery is cancelled before the blocking socket connect, because an ongoing scan slows
        // connection attempts on Android.
        this.adapter.cancelDiscovery();
        startTime = SystemClock.currentThreadTimeMillis();
        try {
            this.socket.connect();
        }
        catch(Exception connectError) {
            this.closeAfterFailure();

            long elapsed = SystemClock.currentThreadTimeMillis() - startTime;
            this.notifyConnectFailed(this.device);
            if(elapsed >= 0) {
                throw new ConnectionException("Failed to create Bluetooth Socket: " + this.device.getName());
            }

            throw new DeviceInUseException("Device appears to be in use: " + this.device.getName());
        }

        try {
            socketInput = this.socket.getInputStream();
            socketOutput = this.socket.getOutputStream();
        }
        catch(IOException ex) {
            DebugLog.error("temp sockets not created " + ex.getMessage(), ex);
            this.closeAfterFailure();
            this.notifyConnectFailed(this.device);
            throw new ConnectionException("Unable to get input & output streams: " + this.device.getName());
        }

        // Only the input side is buffered; writes go straight to the socket stream. State becomes
        // 3 only after both streams are assigned.
        this.inputStream = new BufferedInputStream(socketInput);
        this.outputStream = socketOutput;
        this.state = 3;
        this.notifyConnected(this.device);
    }

    /**
     * Replaces the target without touching an open socket; the next connect() uses the new device.
     */
    public final synchronized void setDevice(BluetoothDevice newDevice) {
        this.device = newDevice;
        this.notify();
    }

    @Override
    public final void addListener(BluetoothStateListener listener) {
        if(!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public final synchronized void disconnect() {
        // Each resource is closed in its own try with errors ignored, so a failing flush or close
        // still lets the rest close and the fields reset. Output is flushed first so buffered
        // bytes are sent before the socket closes.
        try {
            if(this.outputStream != null) {
                this.outputStream.flush();
                this.outputStream.close();
            }
        }
        catch(Exception ex) {
        }

        try {
            if(this.inputStream != null) {
                this.inputStream.close();
            }
        }
        catch(Exception ex) {
        }

        try {
            if(this.socket != null) {
                this.socket.close();
            }
        }
        catch(Exception ex) {
        }

        // Listeners get onDisconnected even when nothing was open, for example after a
        // disconnect() with no prior connect().
        this.inputStream = null;
        this.outputStream = null;
        this.socket = null;
        this.state = 0;
        for(BluetoothStateListener listener : this.listeners) {
            listener.onDisconnected();
        }
    }

    /**
     * Null until connect() succeeds and again after disconnect().
     */
    @Override
    public final InputStream getInputStream() {
        return this.inputStream;
    }

    @Override
    public final OutputStream getOutputStream() {
        return this.outputStream;
    }

    @Override
    public final int getState() {
        return this.state;
    }
}
