/*
 * Feeds four NMEA sentences through a fake link to the shared GpsConnectionService and checks the
 * fixes its reader passes to a listener. The GGA line adds altitude and satellite count to the RMC
 * fix that follows it. The RMC line with a letter in its latitude yields nothing, and the
 * southern, western RMC line yields the second fix.
 */
package com.solveVan.location;

import android.location.Location;
import android.location.LocationListener;

import com.solveVan.core.comm.BluetoothStateListener;
import com.solveVan.core.comm.Connection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GpsConnectionServiceTest {

	/** A link that connects at once and holds NMEA lines. */
	static final class NmeaLink implements Connection {
		volatile int state = 0;
		final InputStream in;

		NmeaLink(String lines) {
			in = new ByteArrayInputStream(lines.getBytes());
		}

		public void connect() {
			state = 3;
		}

		/**
		 * Listeners are dropped, so the service never hears link state changes from this fake.
		 */
		public void addListener(BluetoothStateListener listener) {
		}

		public void disconnect() {
			state = 0;
		}

		public InputStream getInputStream() {
			return in;
		}

		/**
		 * Null, so this fake only suits a reader that never writes to the link.
		 */
		public OutputStream getOutputStream() {
			return null;
		}

		public int getState() {
			return state;
		}
	}

	@Test
	public void readerDeliversFixesAndSkipsMalformedLines() throws Exception {
		List<Location> fixes = new CopyOnWriteArrayList<>();
		LocationListener listener = fixes::add;
		GpsConnectionService gps = GpsConnectionService.INSTANCE;
		gps.setConnection(new NmeaLink("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n"
				+ "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230324,003.1,W*6A\r\n"
				+ "$GPRMC,123520,A,48x7.038,N,01131.000,E,022.4,084.4,230324,003.1,W*6A\r\n"
				+ "$GPRMC,123521.5,A,3345.000,S,07030.000,W,010.0,180.0,230324,,*00\r\n"));
		gps.addLocationListener(listener);
		gps.connect();
		try {
			long end = System.currentTimeMillis() + 15000;
			while(fixes.size() < 2 && System.currentTimeMillis() < end)
				Thread.sleep(50);
			// The extra 200 ms gives an unexpected third fix time to arrive before the count is
			// checked.
			Thread.sleep(200);
		} finally {
			// The service is a shared singleton, so it is disconnected and the listener removed
			// even when the wait fails.
			gps.disconnect();
			gps.removeLocationListener(listener);
		}
		assertEquals(2, fixes.size());
		Location first = fixes.get(0);
		// 4807.038 is degrees and minutes: 48 + 7.038 / 60 = 48.1173; likewise 01131.000 E is 11 +
		// 31 / 60.
		assertEquals(48.1173, first.getLatitude(), 1e-6);
		assertEquals(11.516667, first.getLongitude(), 1e-6);
		// 22.4 knots in m/s: × 1852 m per nautical mile / 3600 s, about 11.52.
		assertEquals(22.4 * 1852 / 3600, first.getSpeed(), 1e-3);
		assertEquals(84.4, first.getBearing(), 1e-3);
		assertEquals(545.4, first.getAltitude(), 1e-6);
		assertEquals(1711197319000L, first.getTime());
		assertEquals(8, first.getExtras().getInt("satellites"));
		Location second = fixes.get(1);
		// 3345.000 S is −(33 + 45 / 60) = −33.75, and 07030.000 W is −70.5.
		assertEquals(-33.75, second.getLatitude(), 1e-6);
		assertEquals(-70.5, second.getLongitude(), 1e-6);
		// The .5 in the time field survives as 500 ms, 2.5 s after the first fix.
		assertEquals(1711197321500L, second.getTime());
	}
}
