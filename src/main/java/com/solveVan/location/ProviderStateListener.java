/*
 * Receives provider events from the Bluetooth GPS service, where GpsMonitor.start() registers it.
 * It publishes the provider-enabled channel and posts a task that starts or stops phone GPS
 * listening.
 */
package com.solveVan.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.solveVan.datalog.DataPublisher;
import com.solveVan.datalog.config.ChannelKeys;

final class ProviderStateListener implements LocationListener
{
	final GpsMonitor monitor;
	
	ProviderStateListener(GpsMonitor owner){
		monitor= owner;
	}

    public final void onLocationChanged(Location l)
    {
    }

	public final void onProviderDisabled(String provider) {
        DataPublisher.getInstance().setValue(ChannelKeys.GPS_PROVIDER_ENABLED, 0.0);
		// When the external provider is disabled, phone GPS listening is restarted through the
		// monitor's handler instead of being called directly.
		StartGpsTask task = new StartGpsTask(monitor);
		monitor.handler.post(task);
	}
	
	public final void onProviderEnabled(String provider) {
		DataPublisher.getInstance().setValue(ChannelKeys.GPS_PROVIDER_ENABLED, 1.0);
		monitor.active = true;
		// When the external provider is enabled, active is set first and phone GPS listening is
		// stopped; stopListening() keeps active true while Bluetooth stays connected.
		StopGpsTask task = new StopGpsTask(monitor);
		monitor.handler.post(task);
	}

	public final void onStatusChanged(String provider, int status, Bundle extras){
	}
}
