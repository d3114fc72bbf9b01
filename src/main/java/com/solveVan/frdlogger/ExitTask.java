/*
 * Runnable that ends the whole process with exit status 0.
 */
package com.solveVan.frdlogger;

final class ExitTask implements Runnable {

	final LoggerMonitor monitor;
	
	ExitTask(LoggerMonitor monitor) {
		super();
		this.monitor = monitor;
	}
	
    @Override
    public final void run() {
    	System.exit(0);
    }
}
