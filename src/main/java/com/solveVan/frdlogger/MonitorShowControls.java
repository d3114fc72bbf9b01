/*
 * Runnable that makes the connect and logging toggles VISIBLE again after MonitorHideControls hid
 * them.
 */
package com.solveVan.frdlogger;

import android.view.View;

final class MonitorShowControls implements Runnable {
	final LoggerMonitor monitor;
	
	MonitorShowControls(LoggerMonitor monitor) {
		super();
		this.monitor = monitor;
	}
	
	@Override
	public final void run() {
		monitor.connectToggle.setVisibility(View.VISIBLE);
		monitor.loggingToggle.setVisibility(View.VISIBLE);
	}
}
