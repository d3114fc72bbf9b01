/*
 * Builds and caches, per controller signature, the registry of readout channels a display shows.
 * getTable returns the cached registry or builds one. Controllers whose signature starts with an
 * MS2-family prefix get two-byte channels, and all others get one-byte channels, each at a fixed
 * position after the page offset EcuProfiles gives for the signature. The settings choose the
 * temperature and exhaust gas channels, GPS channels are added when displayed, and accelerometer
 * channels when available. A built table is kept until clear(), whatever settings later calls
 * pass.
 */
package com.solveVan.data.readout;

import com.solveVan.channel.AltitudeChannel;
import com.solveVan.channel.ChannelDescriptor;
import com.solveVan.channel.ChannelRegistry;
import com.solveVan.channel.GForceChannel;
import com.solveVan.channel.PositionXChannel;
import com.solveVan.channel.PositionYChannel;
import com.solveVan.channel.ScaledByteChannel;
import com.solveVan.channel.SpeedChannel;
import com.solveVan.channel.XForceChannel;
import com.solveVan.channel.YForceChannel;
import com.solveVan.channel.ZForceChannel;
import com.solveVan.core.comm.EcuProfiles;
import com.solveVan.sensor.AccelerometerData;

import java.util.HashMap;
import java.util.Map;

/**
 * The readout channels for a controller signature, built once per signature until clear().
 * The settings come as a ChannelDescriptor (see AppSettings): the temperature units ("CELSIUS"
 * or Fahrenheit), the ego type ("LAMBDA", "NARROW_BAND_EGO" or AFR), the speed units ("MPH" or
 * km/h) and whether GPS position and speed are displayed.
 */
public final class ReadoutTableCache {
	private static ReadoutTableCache instance = null;

	/**
	 * Maps each signature to its built ChannelRegistry; filled only by getTable and emptied only
	 * by clear().
	 */
	private Map tables = new HashMap();

	private ReadoutTableCache() {
	}

	public static synchronized ReadoutTableCache getInstance() {
		if (instance == null) {
			instance = new ReadoutTableCache();
		}
		return instance;
	}

	/**
	 * Settings are read only when the table for the signature is built.
	 */
	public final synchronized ChannelRegistry getTable(String signature, ChannelDescriptor settings) {
		ChannelRegistry table = (ChannelRegistry) tables.get(signature);
		// Settings passed on later calls for a cached signature are ignored, so a change in units
		// or in the GPS channels shown needs clear() before it appears.
		if (table == null) {
			table = buildTable(signature, settings);
			tables.put(signature, table);
		}
		return table;
	}

	public final synchronized void clear() {
		// The next getTable call for each signature rebuilds its table with the settings passed
		// then.
		tables.clear();
	}

	private static boolean isMs2Family(String signature) {
		// Case-sensitive prefix test; any other signature, an empty one included, takes the
		// one-byte layout.
		return signature.startsWith("MS3") || signature.startsWith("MS2Extra") || signature.startsWith("MSII")
				|| signature.startsWith("Monsterfirmware") || signature.startsWith("MShift");
	}

	private static ChannelRegistry buildTable(String signature, ChannelDescriptor settings) {
		ChannelRegistry table = new ChannelRegistry();
		// Block positions follow the frame header, if the controller sends one.
		int offset = EcuProfiles.getPageOffset(signature);
		// Anything but exactly "CELSIUS", null included, gives Fahrenheit.
		boolean celsius = "CELSIUS".equals(settings.getTempUnits());
		String tempUnits = celsius ? "\u00b0C" : "\u00b0F";
		// May be null; the equals tests below are called on the literals, so null falls through to
		// the AFR channels.
		String egoMode = settings.getEgoType();

		// The last argument is also the number of decimals the readout shows.
		if (isMs2Family(signature)) {
			table.register(new ScaledByteChannel("RPM", 1f, 0f, offset + 6, 2, "", 0));
			table.register(signed(new ScaledByteChannel("MAP", 0.1f, 0f, offset + 18, 2, "kPa", 1)));
			// Temperatures come in tenths of a degree F; Celsius is (raw - 320) * 0.1 * 5 / 9.
			if (celsius) {
				// For example, raw 2120 (212.0 F) gives (2120 - 320) * 0.1 * 5 / 9 = 100.0 °C.
				table.register(signed(new ScaledByteChannel("Coolant", 0.1f * 5f / 9f, -320f, offset + 22, 2, tempUnits, 1)));
				table.register(signed(new ScaledByteChannel("MAT", 0.1f * 5f / 9f, -320f, offset + 20, 2, tempUnits, 1)));
			} else {
				table.register(signed(new ScaledByteChannel("Coolant", 0.1f, 0f, offset + 22, 2, tempUnits, 1)));
				table.register(signed(new ScaledByteChannel("MAT", 0.1f, 0f, offset + 20, 2, tempUnits, 1)));
			}
			table.register(signed(new ScaledByteChannel("TPS", 0.1f, 0f, offset + 24, 2, "%", 1)));
			// The block carries an air/fuel ratio only, so narrow band shows it as AFR too.
			if ("LAMBDA".equals(egoMode)) {
				// Lambda is the air/fuel ratio divided by 14.7: raw 147 gives 14.7 AFR, which is
				// lambda 1.00.
				table.register(signed(new ScaledByteChannel("Lambda", 0.1f / 14.7f, 0f, offset + 28, 2, "", 2)));
			} else {
				table.register(signed(new ScaledByteChannel("AFR", 0.1f, 0f, offset + 28, 2, "", 1)));
			}
			table.register(signed(new ScaledByteChannel("Battery", 0.1f, 0f, offset + 26, 2, "V", 1)));
			table.register(signed(new ScaledByteChannel("Advance", 0.1f, 0f, offset + 8, 2, "\u00b0", 1)));
			// Pulse width and the runtime seconds stay unsigned, as RPM does.
			table.register(new ScaledByteChannel("PW", 0.001f, 0f, offset + 2, 2, "ms", 2));
			table.register(signed(new ScaledByteChannel("Baro", 0.1f, 0f, offset + 16, 2, "kPa", 1)));
			table.register(new ScaledByteChannel("Seconds", 1f, 0f, offset, 2, "s", 0));
		} else {
			// One byte of hundreds of RPM: raw 35 reads as 3500, in steps of 100.
			table.register(new ScaledByteChannel("RPM", 100f, 0f, offset + 13, 1, "", 0));
			table.register(new ScaledByteChannel("MAP", 1f, 0f, offset + 4, 1, "kPa", 0));
			// Temperatures come as degrees F plus 40.
			if (celsius) {
				// With raw = F + 40, Celsius is (raw - 72) * 5 / 9: raw 252 (212 F) gives 100 °C,
				// and the Fahrenheit branch gives 252 - 40 = 212.
				table.register(new ScaledByteChannel("Coolant", 5f / 9f, -72f, offset + 6, 1, tempUnits, 0));
				table.register(new ScaledByteChannel("MAT", 5f / 9f, -72f, offset + 5, 1, tempUnits, 0));
			} else {
				table.register(new ScaledByteChannel("Coolant", 1f, -40f, offset + 6, 1, tempUnits, 0));
				table.register(new ScaledByteChannel("MAT", 1f, -40f, offset + 5, 1, tempUnits, 0));
			}
			table.register(new ScaledByteChannel("TPS", 1f, 0f, offset + 7, 1, "", 0));
			// The ego byte is a sensor voltage (x0.02 V); a wide band sensor is read as linear
			// 0-5 V = 10-20 AFR, that is (raw + 250) * 0.04.
			if ("NARROW_BAND_EGO".equals(egoMode)) {
				table.register(new ScaledByteChannel("EGO", 0.02f, 0f, offset + 9, 1, "V", 2));
			} else if ("LAMBDA".equals(egoMode)) {
				// Raw 0 (0 V) gives 10 AFR, about 0.68 lambda; raw 250 (5 V) gives 20 AFR.
				table.register(new ScaledByteChannel("Lambda", 0.04f / 14.7f, 250f, offset + 9, 1, "", 2));
			} else {
				// Raw 100 (2 V) gives (100 + 250) * 0.04 = 14.0 AFR.
				table.register(new ScaledByteChannel("AFR", 0.04f, 250f, offset + 9, 1, "", 1));
			}
			table.register(new ScaledByteChannel("Battery", 0.1f, 0f, offset + 8, 1, "V", 1));
			table.register(new ScaledByteChannel("Advance", 1f, 0f, offset + 19, 1, "\u00b0", 0));
			table.register(new ScaledByteChannel("PW", 0.1f, 0f, offset + 14, 1, "ms", 1));
			table.register(new ScaledByteChannel("Seconds", 1f, 0f, offset, 1, "s", 0));
		}

		if (settings.isDisplayGpsSpeed()) {
			// Any speed unit other than exactly "MPH" selects km/h.
			table.register(new SpeedChannel("MPH".equals(settings.getSpeedUnits()) ? SpeedChannel.MPH_MODE : SpeedChannel.KPH_MODE));
		}
		if (settings.isDisplayGpsPosition()) {
			table.register(new PositionXChannel());
			table.register(new PositionYChannel());
			table.register(new AltitudeChannel());
		}
		AccelerometerData accelerometer = AccelerometerData.getInstance();
		// Checked only while the table is built, so a table built before the accelerometer reports
		// itself available has no force channels until clear().
		if (accelerometer.isAvailable()) {
			table.register(new GForceChannel(accelerometer));
			table.register(new XForceChannel(accelerometer));
			table.register(new YForceChannel(accelerometer));
			table.register(new ZForceChannel(accelerometer));
		}
		return table;
	}

	private static ScaledByteChannel signed(ScaledByteChannel channel) {
		// Sets the flag on the same object and returns it, so each register call can wrap the
		// constructor call.
		channel.setSigned();
		return channel;
	}
}
