/*
 * Runnable that shows pendingMessage as a short toast when it is non-empty, then sets it to null
 * so the message shows once.
 */
package com.solveVan.frdlogger;

import android.widget.Toast;

final class PendingToastTask implements Runnable {
	final LoggerMonitor monitor;
	
	PendingToastTask(LoggerMonitor monitor) {
		super();
		this.monitor = monitor;
	}
	
	@Override
	public final void run() {
		if (monitor.pendingMessage != null && monitor.pendingMessage.length() > 0) {
			Toast.makeText(monitor.getApplicationContext(), monitor.pendingMessage, Toast.LENGTH_SHORT).show();
			monitor.pendingMessage = null;
		}
	}
}
