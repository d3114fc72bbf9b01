/*
 * Runnable that sets the root layout background back to black, ending the red flash
 * MonitorTouchListener shows when a mark is added.
 */
package com.solveVan.frdlogger;

import android.graphics.Color;
import android.view.View;

final class RootBackgroundResetTask implements Runnable {
	
	final LoggerMonitor monitor;
	
	RootBackgroundResetTask(LoggerMonitor monitor) {
		super();
		this.monitor = monitor;
	}
	
	@Override
	public final void run() {
		View rl = monitor.findViewById(R.id.rootLayout);
		rl.setBackgroundColor(Color.BLACK);
	}
}
