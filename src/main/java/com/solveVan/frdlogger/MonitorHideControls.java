/*
 * Runnable that makes the connect and logging toggles INVISIBLE, keeping their layout space;
 * MonitorShowControls reverses it.
 */
package com.solveVan.frdlogger;

import android.view.View;

final class MonitorHideControls implements Runnable {
	final LoggerMonitor monitor;
	
	MonitorHideControls(LoggerMonitor monitor) {
		super();
		this.monitor = monitor;
	}
	
	@Override
	public final void run() {
		monitor.connectToggle.setVisibility(View.INVISIBLE);
		monitor.loggingToggle.setVisibility(View.INVISIBLE);
	}
}
