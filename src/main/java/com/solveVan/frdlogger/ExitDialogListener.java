/*
 * Dialog listener that finishes the monitor activity whichever button id is pressed.
 */
package com.solveVan.frdlogger;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {

	final LoggerMonitor monitor;
	
	ExitDialogListener(LoggerMonitor monitor){
		this.monitor = monitor;
	}
	
		@Override
		public final void onClick(final DialogInterface dialog, int id) {
			monitor.finish();
		}

}
