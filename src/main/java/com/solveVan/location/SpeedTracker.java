/*
 * Receives location fixes and keeps the current, previous and base fixes. After each fix it wakes
 * a background UpdateWorker, which publishes the derived values. It maps provider status changes
 * to the GPS status, satellite and update-rate channels. reset() returns the fix state to its
 * start values but leaves the worker thread running.
 */
package com.solveVan.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import com.solveVan.datalog.DataPublisher;
import com.solveVan.datalog.config.ChannelKeys;

public final class SpeedTracker implements LocationListener
{
	float speed=0;
	private Location baseLocation=null;
	private Location previousLocation=null;
	private Location currentLocation=null;

	private int fixCount=0;
	/**
	 * -1 means no fix has been timed yet; UpdateWorker sets this field and reads it to work out
	 * the rate.
	 */
	long lastFixTime=-1;

	/**
	 * Smoothed fixes per second; UpdateWorker writes it, and provider changes here set it back to
	 * 0.
	 */
	float updateRate=0;

    /**
     * Created and started on the first fix, then kept for the tracker's lifetime.
     */
    UpdateWorker updateWorker=null;


	public SpeedTracker()
	{}
	
	
	public final boolean hasFix()
	{
		return currentLocation!=null;
	}
	
	
	final Location getCurrentLocation()
	{
		return currentLocation;
	}

	
	final Location getBaseLocation()
	{
		return baseLocation;
	}


	public final int getFixCount()
	{
		return fixCount;
	}
	
	public final void reset()
	{
		speed=0;
		baseLocation=null;
		previousLocation=null;
		currentLocation=null;
		fixCount=0;
		lastFixTime=-1;
		updateRate=0;
	}
	


    public final void onLocationChanged(Location l)
    {
    	// On the first fix, previous is the new fix itself; after that it takes the old current
    	// fix before that fix is replaced.
    	if(previousLocation==null)
    		previousLocation = l;
    	else
        	previousLocation = currentLocation;
        
        // The post-increment compares the old count, so the sixth fix after a reset, seen when the
        // count is 5, becomes the base for the offsets.
        if(fixCount++==5)//Counts fixes since last reset; base position is taken once 5 earlier fixes were seen
        	baseLocation = l;
        
        currentLocation=l;
        
        speed = l.getSpeed();

        // The worker is started on the callback thread, and wakeUp() signals it once per fix.
        if ( updateWorker == null ){
            // Start worker
            updateWorker = new UpdateWorker(this);
            updateWorker.start();
        }
        updateWorker.wakeUp();
    }

	public final void onProviderDisabled(String provider) {
		updateRate=0;
	}
	
	public final void onProviderEnabled(String provider) {
		updateRate=0;
	}

	public final void onStatusChanged(String provider, int status, Bundle extras)
	{
		if(status==LocationProvider.AVAILABLE){
			DataPublisher.getInstance().setValue(ChannelKeys.GPS_STATUS,1.0);
		} else if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
			//No location available.
			DataPublisher.getInstance().setValue(ChannelKeys.GPS_STATUS,0.0);
			updateRate=0;
			DataPublisher.getInstance().setValue(ChannelKeys.SATELLITES,0.0);
			DataPublisher.getInstance().setValue(ChannelKeys.UPDATE_RATE,updateRate);
		}
		// When a satellites extra is present, its count replaces any count published above,
		// including the 0 set for lost service.
		if (extras!=null && extras.containsKey("satellites")){
			int satCount = extras.getInt("satellites");
			DataPublisher.getInstance().setValue(ChannelKeys.SATELLITES,satCount);
		}

	}
}
