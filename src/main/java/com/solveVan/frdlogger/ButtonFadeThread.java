package com.solveVan.frdlogger;

import android.view.View;

final class ButtonFadeThread extends Thread {

	final LoggerMonitor monitor;
	long lastTouchTime = System.currentTimeMillis();
	int fadeDelay = 5000;
	boolean running = true;
	
	ButtonFadeThread(LoggerMonitor monitor) {
		super("ButtonFader");
		this.monitor = monitor;
	}
	
	public synchronized void touch(){
		lastTouchTime = System.currentTimeMillis();
		notify();
	}
	
	@Override
	public synchronized void run(){
		while ( running ){
			try {
				// Wakes after fadeDelay ms, or at once when touch() notifies.
				wait(fadeDelay);
			} catch (InterruptedException e) {}
			// Idle over 5000 ms with toggles visible posts hideControlsTask; a touch within 5000 ms
			// while INVISIBLE posts showControlsTask. The visibility checks keep each post from
			// repeating.
			if( (System.currentTimeMillis() - lastTouchTime) > fadeDelay && monitor.connectToggle.getVisibility() == View.VISIBLE){
				monitor.uiHandler.post(monitor.hideControlsTask);
				continue;
			}
			if( (System.currentTimeMillis() - lastTouchTime) < fadeDelay && monitor.connectToggle.getVisibility() == View.INVISIBLE){
				monitor.uiHandler.post(monitor.showControlsTask);
			}
		}
	}
}
