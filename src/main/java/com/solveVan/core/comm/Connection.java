/*
 * Contract for a link that connect() opens and disconnect() tears down, which reports lifecycle
 * events to listeners and exposes its streams and an integer state.
 */
package com.solveVan.core.comm;

import com.solveVan.errors.ConnectionException;

import java.io.InputStream;
import java.io.OutputStream;

public interface Connection {
    void connect() throws ConnectionException;

    void addListener(BluetoothStateListener listener);

    void disconnect();

    InputStream getInputStream();

    OutputStream getOutputStream();

    int getState();
}
