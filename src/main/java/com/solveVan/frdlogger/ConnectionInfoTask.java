/*
 * Runnable that calls updateConnectionInfo on the monitor, so that refresh can be posted to a
 * handler.
 */
package com.solveVan.frdlogger;

final class ConnectionInfoTask implements Runnable {
	final LoggerMonitor monitor;
	
	ConnectionInfoTask(LoggerMonitor monitor) {
		super();
		this.monitor = monitor;
	}
	
	@Override
	public final void run() {
        monitor.updateConnectionInfo();
    }
}
