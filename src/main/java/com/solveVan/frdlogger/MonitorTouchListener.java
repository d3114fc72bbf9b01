/*
 * Handles touches on the monitor view. Each event resets the button fade timer, and each press is
 * timed against the previous press. Every event is then passed to the gesture detector, whose
 * result is returned.
 */
package com.solveVan.frdlogger;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.solveVan.datalog.ConnectionManager;
import com.solveVan.datalog.EventLogException;

final class MonitorTouchListener implements View.OnTouchListener {
	final LoggerMonitor monitor;
	
	MonitorTouchListener(LoggerMonitor monitor){
		this.monitor = monitor;
	}
		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			monitor.buttonFader.touch();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            	// Presses under 1000 ms apart count as a double tap; for example, presses at 5000
            	// and 5600 ms give a delta of 600.
            	long touchDelta = System.currentTimeMillis() - monitor.lastTouchTime;
            	// a double tap while logging adds a marker to the log
            	if(touchDelta < 1000){
            		try {
    					if(DataLogManager.getInstance().isLogging()){
    						ConnectionManager.getInstance().addMarker("User Mark.");
    						LoggerMonitor.showMessage(monitor, "Mark Added");
    						View rl = monitor.findViewById(R.id.rootLayout);
    						// Red flash; backgroundResetTask is posted 400 ms later.
    						rl.setBackgroundColor(Color.RED);
    						monitor.uiHandler.postDelayed(monitor.backgroundResetTask, 400);
    					}
					} catch (EventLogException e) {}
            	}
            	// The time is stored after the check, so the next press measures from this one;
            	// presses at 0, 600 and 1200 ms add two marks.
            	monitor.lastTouchTime = System.currentTimeMillis();
            }

	        return monitor.gestureDetector.onTouchEvent(event);
		}

	
}
