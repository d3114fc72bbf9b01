/*
 * Feeds fixes straight to the GpsMonitor's speedTracker: the five fixes at latitude 46 leave the
 * offset at 0, and the sixth, at (45, 7), is the reference point.
 */
package com.solveVan.location;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SpeedTrackerTest {

	static Location at(double lat, double lon) {
		Location fix = new Location("gps");
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		return fix;
	}

	@Test
	public void offsetsRunFromTheSixthFixToTheCurrentOne() throws Exception {
		GpsMonitor gps = GpsMonitor.initialize(RuntimeEnvironment.getApplication());
		for(int i = 0; i < 5; i++)
			gps.speedTracker.onLocationChanged(at(46, 7));
		assertEquals(0, gps.getNorthOffset(), 0);
		gps.speedTracker.onLocationChanged(at(45, 7));
		// 0.0009° of latitude is about 111,200 m × 0.0009 ≈ 100 m north.
		gps.speedTracker.onLocationChanged(at(45.0009, 7));
		assertEquals(100, gps.getNorthOffset(), 1);
		assertEquals(0, gps.getEastOffset(), 1);
		// 0.00127° of longitude at 45° is about 111,200 × cos 45° × 0.00127 ≈ 100 m east, back on
		// the reference latitude.
		gps.speedTracker.onLocationChanged(at(45, 7.00127));
		assertEquals(100, gps.getEastOffset(), 1);
		assertEquals(0, gps.getNorthOffset(), 1);
	}
}
