/*
 * Runnable that calls resetControls on the monitor when posted.
 */
package com.solveVan.frdlogger;

final class MonitorInitTask implements Runnable {
	
	final LoggerMonitor monitor;
	
	MonitorInitTask(LoggerMonitor monitor) {
		this.monitor = monitor;
	}
	
	@Override
	public final void run() {
		monitor.resetControls();
	}
	
}
