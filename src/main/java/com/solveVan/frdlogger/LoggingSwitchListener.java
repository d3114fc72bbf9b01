package com.solveVan.frdlogger;

import android.widget.CompoundButton;

import com.solveVan.datalog.ConnectionManager;
import com.solveVan.datalog.EventLogException;

final class LoggingSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final LoggerMonitor monitor;
	
	LoggingSwitchListener(LoggerMonitor monitor){
		this.monitor = monitor;
	}
		@Override
		public final void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked){
				boolean isLogging = false;
				try {
					// If the query throws, isLogging stays false and startDataLog still runs.
					isLogging = ConnectionManager.getInstance().isLogging();
				} catch (EventLogException e) {
					e.printStackTrace();
				}
				if(!isLogging){
					LoggerMonitor.startDataLog();
				}
			}else{
				// Unchecking always calls stopDataLog, with no logging check.
				LoggerMonitor.stopDataLog();
			}
		}

}
