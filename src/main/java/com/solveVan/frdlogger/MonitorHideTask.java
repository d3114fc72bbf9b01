/*
 * Runnable that calls updateStatistics on the monitor when posted.
 */
package com.solveVan.frdlogger;

final class MonitorHideTask implements Runnable {
	final LoggerMonitor monitor;
	
	MonitorHideTask(LoggerMonitor monitor) {
		super();
		this.monitor = monitor;
	}
	
	@Override
	public final void run() {
		monitor.updateStatistics();
	}
}
