/*
 * Runs a background thread that waits on its own monitor until SpeedTracker wakes it after a fix.
 * While data logging is on, it then publishes the GpsMonitor readings to DataPublisher. It also
 * times the gaps between wakes to keep a smoothed update rate on the shared tracker.
 */
package com.solveVan.location;

import com.solveVan.datalog.DataPublisher;
import com.solveVan.datalog.config.ChannelKeys;
import com.solveVan.frdlogger.DataLogManager;

final class UpdateWorker extends Thread
{
	final SpeedTracker tracker;
	/**
	 * Set true when run() starts, and the loop repeats while it stays true.
	 */
	boolean running=false;

	UpdateWorker(SpeedTracker owner)
	{
		tracker = owner;
	}

	/**
	 * notify() needs the monitor, hence synchronized; it wakes the loop only if the loop is
	 * waiting at that moment.
	 */
	public final synchronized void wakeUp()
	{
		notify();
	}

	@Override
	public final synchronized void run()
	{
		running = true;
		while(running){
			try {
				// wait() releases the monitor so wakeUp() can enter; an interrupt is only printed,
				// and the pass continues.
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// While logging is off, nothing is published and the rate is not updated.
			boolean logging = DataLogManager.isLogging();
			try
			{
				if(logging){

					DataPublisher.getInstance().setValue(ChannelKeys.ALTITUDE, GpsMonitor.getInstance().getAltitude());
					DataPublisher.getInstance().setValue(ChannelKeys.SPEED_KMH,GpsMonitor.getInstance().getSpeedKmh());

					DataPublisher.getInstance().setValue(ChannelKeys.SPEED_MPH, GpsMonitor.getInstance().getSpeedMph());
					DataPublisher.getInstance().setValue(ChannelKeys.SPEED, GpsMonitor.getInstance().getSpeed());

					DataPublisher.getInstance().setValue(ChannelKeys.ALTITUDE_FEET, GpsMonitor.getInstance().getAltitudeFeet());

					DataPublisher.getInstance().setValue(ChannelKeys.LATITUDE, GpsMonitor.getInstance().getLatitude());
					DataPublisher.getInstance().setValue(ChannelKeys.LONGITUDE, GpsMonitor.getInstance().getLongitude());
					DataPublisher.getInstance().setValue(ChannelKeys.BEARING,GpsMonitor.getInstance().getBearing());
					DataPublisher.getInstance().setValue(ChannelKeys.ACCURACY,GpsMonitor.getInstance().getAccuracy());

					DataPublisher.getInstance().setValue(ChannelKeys.NORTH_OFFSET,GpsMonitor.getInstance().getNorthOffset());
					DataPublisher.getInstance().setValue(ChannelKeys.EAST_OFFSET,GpsMonitor.getInstance().getEastOffset());
					DataPublisher.getInstance().setValue(ChannelKeys.FIX_TIME, GpsMonitor.getInstance().getFixTime());
					DataPublisher.getInstance().setValue(ChannelKeys.GPS_LOGGING,1.0);
					DataPublisher.getInstance().setValue(ChannelKeys.GPS_STATUS,1.0);

					// The first timed pass only records the time, the second sets the rate, and
					// later passes blend it; for example, a rate of 10/s and a 50 ms gap give (20
					// + 190) / 20 = 10.5/s.
					if(tracker.lastFixTime > 0){
						long fixTime = System.currentTimeMillis();
						long timeSinceLastFix = fixTime-tracker.lastFixTime;
						if(tracker.updateRate>0){
							//exponential smoothing of the update rate
							tracker.updateRate = ((1000f/timeSinceLastFix)+19*tracker.updateRate)/20;
							DataPublisher.getInstance().setValue(ChannelKeys.UPDATE_RATE,tracker.updateRate);

						}else{
							// The first measured gap seeds the rate without publishing it, so a
							// 100 ms gap gives 10/s.
							tracker.updateRate = 1000f/timeSinceLastFix;
						}

						tracker.lastFixTime = fixTime;
					} else {
						tracker.lastFixTime=System.currentTimeMillis();
					}
				}

			} catch (GpsNotInitializedException e)
			{
				// Reached when GpsMonitor.getInstance() throws; the values left in that pass are
				// not published.
				e.printStackTrace();
			}
		}
	}
	

}
