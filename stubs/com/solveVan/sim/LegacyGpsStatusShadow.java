/*
 * Stand-in for the device's GPS status service under Robolectric: on SDK 35 Robolectric refuses
 * the old GpsStatus listener calls that a low-target app may still make, so this shadow keeps the
 * listeners as an older Android does. Registered in src/test/resources/robolectric.properties.
 */
package com.solveVan.sim;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {
	private final Set<GpsStatus.Listener> statusListeners = new HashSet<GpsStatus.Listener>();

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		synchronized(statusListeners) {
			statusListeners.add(listener);
		}
		// Always true, and stored listeners are never called here, unlike Android, whose listeners
		// receive GPS status events.
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		synchronized(statusListeners) {
			statusListeners.remove(listener);
		}
	}
}
