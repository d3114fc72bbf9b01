/*
 * Receives comm-layer callbacks and turns them into log activity. Each packet that arrives while
 * ConnectionManager is logging is counted and written as a record tagged with the current
 * signature. The first read failure adds a marker to the log. If a write throws EventLogException,
 * the error message is posted as status and logging stops.
 */
package com.solveVan.frdlogger;

import com.solveVan.datalog.ConnectionManager;
import com.solveVan.datalog.EventLogException;
import com.solveVan.core.comm.ConnectionCallback;

final class DataConnectionListener implements ConnectionCallback
{
    final DataLogManager controller;
    ConnectionManager connection;
    
    DataConnectionListener(final DataLogManager controller, final ConnectionManager connection) {
        super();
        this.controller = controller;
        this.connection = connection;
    }
    
    @Override
    public final void onPacketReceived(final byte[] array) {
        try {
            final ConnectionManager manager = ConnectionManager.getInstance();
            if (manager.isLogging()) {
                ConnectionState.getInstance().getRuntimeData().incrementPeriodCount();
                // The period count rises before the write, so a packet whose write throws is still
                // counted.
                manager.writeRecord(ConnectionState.getInstance().getSignatureInfo().getSignature(), array);
            }
        }
        catch (EventLogException ex) {
            this.controller.postStatus(ex.getMessage());
            this.controller.stopLogging();
        }
    }
    
    @Override
    public final void onReadFailed() {
        // Checking for exactly 1 writes one marker per run of failures rather than one per failed
        // read. Errors while adding the marker are ignored.
        if (ConnectionState.getInstance().getRuntimeData().getFailureCount() == 1) {
            try {
                if (ConnectionManager.getInstance().isLogging()) {
                    ConnectionManager.getInstance().addMarker("Read Failure, connectivity Interupted.");
                }
            }
            catch (EventLogException ex) {}
        }
    }
    
    @Override
    public final void onReadingStarted() {
    }
    
    @Override
    public final void onReset() {
    }
}
