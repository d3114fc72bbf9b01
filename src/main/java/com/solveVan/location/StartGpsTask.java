package com.solveVan.location;

/**
 * Posted through the monitor's handler, so listening starts on that thread.
 */
final class StartGpsTask implements Runnable {

	final GpsMonitor monitor;

	StartGpsTask(GpsMonitor owner){
		monitor=owner;
	}
	
	@Override
	public final void run()
	{
		monitor.startListening();
	}

}
