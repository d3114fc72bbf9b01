/*
 * Names the GPS values published through DataPublisher; all of them share the "GPS." prefix. The
 * keys are plain strings, so the code that publishes a value and the code that reads it must both
 * use these constants to reach the same entry.
 */
package com.solveVan.datalog.config;

/**
 * Keys of the values published through DataPublisher.
 */
public final class ChannelKeys
{
	public static final String GPS_STATUS = "GPS.Status";
	public static final String GPS_PROVIDER_ENABLED = "GPS.ProviderEnabled";
	public static final String GPS_LOGGING = "GPS.Logging";
	public static final String SATELLITES = "GPS.Satellites";
	public static final String UPDATE_RATE = "GPS.UpdateRate";
	public static final String FIX_TIME = "GPS.FixTime";
	public static final String LATITUDE = "GPS.Latitude";
	public static final String LONGITUDE = "GPS.Longitude";
	public static final String ALTITUDE = "GPS.Altitude";
	public static final String ALTITUDE_FEET = "GPS.AltitudeFeet";
	public static final String SPEED = "GPS.Speed";
	public static final String SPEED_KMH = "GPS.SpeedKmh";
	public static final String SPEED_MPH = "GPS.SpeedMph";
	public static final String BEARING = "GPS.Bearing";
	public static final String ACCURACY = "GPS.Accuracy";
	public static final String NORTH_OFFSET = "GPS.NorthOffset";
	public static final String EAST_OFFSET = "GPS.EastOffset";

	/**
	 * No instances are made; only the constants are used.
	 */
	private ChannelKeys()
	{
	}
}
