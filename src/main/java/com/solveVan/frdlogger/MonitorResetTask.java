/*
 * Runnable that refreshes the log on/off menu item through updateLogOnOffMenuItem.
 */
package com.solveVan.frdlogger;

final class MonitorResetTask implements Runnable {
	final LoggerMonitor monitor;
	
	MonitorResetTask(LoggerMonitor monitor) {
		this.monitor = monitor;
	}
	
	@Override
	public final void run() {
        monitor.updateLogOnOffMenuItem();
	}
     
}
