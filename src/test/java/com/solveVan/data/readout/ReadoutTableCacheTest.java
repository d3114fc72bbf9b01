/*
 * Checks that ReadoutTableCache builds a channel table for each signature and set of display
 * settings. It covers which readouts appear and in what order, where each sits in the block, which
 * units and conversions apply, and that a built table is reused until clear. Each test clears
 * first because the cache is one shared instance.
 */
package com.solveVan.data.readout;

import static org.junit.Assert.*;

import com.solveVan.channel.ChannelDescriptor;
import com.solveVan.channel.ChannelRegistry;
import com.solveVan.channel.DataException;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadoutTableCacheTest {
	private final ReadoutTableCache cache = ReadoutTableCache.getInstance();

	@Test
	public void ms3FramedBlockInCelsiusAndLambda() throws DataException {
		cache.clear();
		ChannelRegistry t = cache.getTable("MS3 Format 0435.14", settings("CELSIUS", "LAMBDA", false, false));
		// big gauges first, nothing from GPS or the accelerometer
		assertEquals(Arrays.asList("RPM", "MAP", "Coolant", "MAT", "TPS", "Lambda", "Battery", "Advance", "PW", "Baro",
				"Seconds"), Arrays.asList(t.getNames()));
		// framed: size and flag come before the block
		byte[] frame = new byte[219];
		put(frame, 3 + 6, 3000);
		put(frame, 3 + 22, 1800);
		put(frame, 3 + 20, -400);
		put(frame, 3 + 28, 147);
		assertEquals(3000f, t.getChannel("RPM").read(frame), 0.01f);
		// The expected numbers fit raw tenths of a degree F: 1800 is 180.0 F, which is 82.22 C,
		// and -400 is -40 on both scales; 147 fits an AFR of 14.7, which is lambda 1.
		assertEquals(82.22f, t.getChannel("Coolant").read(frame), 0.01f);
		assertEquals(-40f, t.getChannel("MAT").read(frame), 0.01f);
		assertEquals("\u00b0C", t.getChannel("MAT").getUnits());
		assertEquals(1f, t.getChannel("Lambda").read(frame), 0.001f);
	}

	@Test
	public void ms1BlockByEgoModeRebuiltOnlyAfterClear() throws DataException {
		cache.clear();
		String sig = "MS1/Extra format 029y4";
		ChannelRegistry t = cache.getTable(sig, settings("", "NARROW_BAND_EGO", false, false));
		byte[] block = new byte[22];
		// In this block, RPM byte 30 reads as 3000 and coolant byte 220 reads as 180.
		block[13] = 30;
		block[6] = (byte) 220;
		block[9] = 50;
		assertEquals(3000f, t.getChannel("RPM").read(block), 0.01f);
		assertEquals(180f, t.getChannel("Coolant").read(block), 0.01f);
		assertEquals(1f, t.getChannel("EGO").read(block), 0.001f);
		// settings count when the table is built, until the cache is cleared
		assertSame(t, cache.getTable(sig, settings("", "", false, false)));
		cache.clear();
		t = cache.getTable(sig, settings("", "", false, false));
		assertNull(t.getChannel("EGO"));
		assertEquals(12f, t.getChannel("AFR").read(block), 0.001f);
	}

	@Test
	public void gpsSpeedAndPositionByDisplaySettings() {
		cache.clear();
		List<String> names = Arrays.asList(cache.getTable("MS2Extra comms342h", settings("", "", true, true)).getNames());
		// Speed adds MPH and position adds the position and Altitude readouts; each setting works
		// on its own, as the next two tables show.
		assertTrue(names.containsAll(Arrays.asList("MPH", "PostionX", "PostionY", "Altitude")));
		names = Arrays.asList(cache.getTable("MSII Rev 2.90500", settings("", "", false, true)).getNames());
		assertFalse(names.contains("MPH"));
		assertTrue(names.contains("Altitude"));
		names = Arrays.asList(cache.getTable("MS3 Format 0435.14", settings("", "", true, false)).getNames());
		assertFalse(names.contains("Altitude"));
		assertTrue(names.contains("MPH"));
	}

	/**
	 * Writes value as two bytes, high byte first; negatives keep two's complement, so -400 becomes
	 * 0xFE70.
	 */
	private static void put(byte[] data, int pos, int value) {
		data[pos] = (byte) (value >> 8);
		data[pos + 1] = (byte) value;
	}

	/**
	 * Display settings for the table; the speed units are always MPH, and the speed readout
	 * appears under that name.
	 */
	private static ChannelDescriptor settings(final String temp, final String ego, final boolean speed,
			final boolean position) {
		return new ChannelDescriptor() {
			public String getTempUnits() { return temp; }
			public String getEgoType() { return ego; }
			public boolean isTwoStroke() { return false; }
			public int getCylinderCount() { return 0; }
			public String getSpeedUnits() { return "MPH"; }
			public boolean isDisplayGpsPosition() { return position; }
			public boolean isDisplayGpsSpeed() { return speed; }
		};
	}
}
