package com.solveVan.frdlogger;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MonitorFlingListener extends GestureDetector.SimpleOnGestureListener {
	final LoggerMonitor monitor;
	
	MonitorFlingListener(LoggerMonitor monitor){
		super();
		this.monitor = monitor;
	}
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
		try{
			// Without both events only velocity counts: a mostly horizontal leftward fling, over
			// 200 and five times the vertical speed, opens the file manager.
			if (e1 == null || e2 == null){
				//You can't measure distance if e1 or e2 is null
				boolean xFling = Math.abs(velocityX) > 200 && Math.abs(velocityX/velocityY) > 5;
				if (xFling){
					if(velocityX > 0){
						//Left to Right
					}else{
						monitor.openFileManager();
					}
				}
			}else if( Math.abs( e1.getY() - e2.getY() ) > 250 ){
				//Too far vertically
			}else{
				// A leftward swipe over 90 px at speed over 200 opens the file manager; rightward
				// does nothing. Always returns false.
				if( e1.getX() - e2.getX() > 90  && Math.abs(velocityX) > 200){
					// Negative X
					monitor.openFileManager();
				}else if( e2.getX() - e1.getX() > 90){
					if(Math.abs(velocityX) > 200){
						// Positive X
					}
				}
			}
		}catch ( Exception ex){
		}
		return false;
	}
}
