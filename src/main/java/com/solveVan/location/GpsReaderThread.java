/*
 * Background loop that keeps the GPS service's Bluetooth connection open and passes each received
 * line to service.parseLine. Constructing the thread records it as
 * GpsConnectionService.activeThread, logging an error but still replacing any earlier thread, and
 * run clears that field when it ends. While service.running is true, each pass either reads one
 * line from a connected link or calls tryConnect and then pauses. Once requestStop clears the
 * flag, the loop exits and disconnects.
 */
package com.solveVan.location;

import android.location.LocationProvider;
import android.os.SystemClock;

import com.solveVan.errors.ConnectionException;
import com.solveVan.core.debug.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class GpsReaderThread extends Thread {
    final GpsConnectionService service;
    /**
     * Counts connect attempts since the last success. When it is 0, run pauses 3 s before an
     * attempt; when it is above 3, run picks the longer retry delay.
     */
    int retryCount;

    public GpsReaderThread(GpsConnectionService service) {
        super();
        this.retryCount = 0;
        this.service = service;
        if(GpsConnectionService.activeThread != null) {
            DebugLog.error("Attempting to create second connection!");
        }

        GpsConnectionService.activeThread = this;
        this.setName("ExtGPSThread:" + System.currentTimeMillis());
    }

    private synchronized void tryConnect() throws ConnectionException {
        ++this.retryCount;
        // While a connect is pending, the attempt is only logged and counted, and state 3 does
        // nothing. connect() may block until a device is set, and retryCount returns to 0 only if
        // connect() returns without throwing.
        if(this.service.connection.getState() == 2) {
            DebugLog.info("GPS BT Adapter is connecting, waiting...");
        }
        else if(this.service.connection.getState() == 0) {
            this.service.connection.connect();
            this.retryCount = 0;
        }
    }

    public final void requestStop() {
        this.service.running = false;
    }

    @Override
    public final synchronized void run() {
        try {
            this.service.running = true;
            BufferedReader reader = null;
            // The delay is not reset each pass, so a pass that sets none, such as a successful
            // connect or a state-2 wait, reuses the previous pause.
            long delay = 100;
            try {
                while(this.service.running) {
                    if(this.service.connection != null && this.service.connection.getState() == 3) {
                        try {
                            if(reader == null) {
                                // Built once per connection and dropped after a read error, so the
                                // next connection gets a reader over its own stream.
                                reader = new BufferedReader(new InputStreamReader(this.service.connection.getInputStream(), "US-ASCII"));
                            }

                            this.service.parseLine(reader.readLine());
                            // AVAILABLE polls every 10 ms. Any other status waits 1 s between lines.
                            if(this.service.providerStatus == LocationProvider.AVAILABLE) {
                                delay = 10;
                            }
                            else {
                                delay = 1000;
                            }
                        }
                        catch(IOException ex) {
                            DebugLog.error(ex);
                            try {
                                this.service.connection.disconnect();
                                reader = null;
                            }
                            catch(Exception disconnectError) {
                            }

                            delay = 500;
                        }
                        catch(Exception ex) {
                            DebugLog.error(ex);
                            delay = 500;
                        }
                    }
                    else if(this.service.connection != null) {
                        try {
                            if(this.retryCount == 0) {
                                SystemClock.sleep(3000);
                            }

                            this.tryConnect();
                        }
                        catch(ConnectionException ex) {
                            DebugLog.info("Failed to connect to External GPS: " + ex.getMessage());
                            // Worked sequence: the first three failures pause 3 s each and the
                            // fourth and later pause 10 s; no extra 3 s precedes these because
                            // retryCount is no longer 0.
                            if(this.retryCount <= 3) {
                                delay = 3000;
                            }
                            else {
                                delay = 10000;
                            }
                        }
                    }
                    else {
                        delay = 1000;
                    }

                    SystemClock.sleep(delay);
                }
            }
            catch(RuntimeException ex) {
                DebugLog.error(ex);
                throw ex;
            }

            // Skipped when a RuntimeException is rethrown; the finally block still clears
            // activeThread.
            if(this.service.connection != null) {
                this.service.connection.disconnect();
            }
        }
        finally {
            GpsConnectionService.activeThread = null;
        }
    }
}
