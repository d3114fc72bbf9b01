package com.solveVan.location;

/**
 * Posted through the monitor's handler, so listening stops on that thread.
 */
final class StopGpsTask implements Runnable {

	final GpsMonitor monitor;

	StopGpsTask(GpsMonitor owner){
		monitor=owner;
	}
	
	@Override
	public final void run()
	{
		monitor.stopListening();
	}

}
