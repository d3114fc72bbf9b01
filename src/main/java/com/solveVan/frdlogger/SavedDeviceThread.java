/*
 * Background thread that waits one second, then connects to the last saved device MAC if one is
 * stored; an interrupt only ends the wait early.
 */
package com.solveVan.frdlogger;

final class SavedDeviceThread extends Thread {
	final LoggerMonitor monitor;
	
	SavedDeviceThread(LoggerMonitor monitor){
		this.monitor = monitor;
	}
	
	@Override
	public final void run(){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				
			}
			String deviceMac = monitor.appSettings.getLastConnectedDeviceMac();
			if(deviceMac != null && deviceMac.length() > 0){
				DataLogManager.getInstance();
				DataLogManager.connectToDevice(deviceMac);
			}
	}
}
