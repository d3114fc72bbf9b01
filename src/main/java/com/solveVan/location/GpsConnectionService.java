/*
 * Turns NMEA text from an external GPS into Location fixes and provider status for registered
 * LocationListeners. parseLine carries state between sentences: GGA stores the satellite count and
 * altitude, which the next RMC fixes copy. updateStatus fires onStatusChanged only when the status
 * or the satellite count changes. The singleton INSTANCE is shared with GpsReaderThread, which
 * owns activeThread: connect starts a reader and disconnect asks the running one to stop.
 */
package com.solveVan.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import com.solveVan.core.comm.Connection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The external (Bluetooth) GPS: a GpsReaderThread keeps the connection open and hands every NMEA
 * line to parseLine, which turns RMC and GGA sentences into fixes for the location listeners.
 * Listeners are called on the reader thread.
 */
public final class GpsConnectionService {
    public static final GpsConnectionService INSTANCE = new GpsConnectionService();

    /**
     * The running reader, set and cleared by GpsReaderThread itself.
     */
    static GpsReaderThread activeThread = null;

    /**
     * 1852 metres per nautical mile over 3600 seconds: 10 knots gives about 5.14 m/s.
     */
    private static final float KNOTS_TO_METERS_PER_SECOND = 1852f / 3600f;

    final List<LocationListener> listeners = new ArrayList<LocationListener>();
    final String providerName = "ExternalGPS";
    Connection connection = null;
    volatile boolean running = false;
    /**
     * Provider status as LocationProvider codes; AVAILABLE (2) while the GPS reports a fix.
     */
    int providerStatus = LocationProvider.OUT_OF_SERVICE;

    private final GpsBluetoothListener bluetoothListener = new GpsBluetoothListener(this);
    /**
     * From the last GGA sentence; RMC sentences carry neither.
     */
    private int satellites = 0;
    private double altitude = Double.NaN;

    private GpsConnectionService() {
        super();
    }

    public final void setConnection(Connection connection) {
        this.connection = connection;
        // Each call adds the same listener to the connection passed in.
        connection.addListener(this.bluetoothListener);
    }

    public final void connect() {
        new GpsReaderThread(this).start();
    }

    /**
     * The reader disconnects the link itself when its loop ends.
     */
    public final void disconnect() {
        if(GpsConnectionService.activeThread != null) {
            // With no running reader there is nothing to stop.
            GpsConnectionService.activeThread.requestStop();
        }
    }

    public final boolean isConnected() {
        return this.connection != null && this.connection.getState() == 3;
    }

    /**
     * A listener already present is not added again.
     */
    public final void addLocationListener(LocationListener listener) {
        synchronized(this.listeners) {
            if(!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public final void removeLocationListener(LocationListener listener) {
        synchronized(this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * RMC gives the fix (position, speed, bearing, time); GGA gives altitude, satellite count and
     * fix quality. Status changes go to onStatusChanged with the satellite count in the extras.
     * Other sentences and malformed lines are skipped; checksums are not checked.
     */
    public final void parseLine(String line) {
        if(line == null || !line.startsWith("$")) {
            return;
        }

        int checksumStart = line.indexOf('*');
        if(checksumStart >= 0) {
            // The "*hh" suffix is cut off, so the last field is a plain value.
            line = line.substring(0, checksumStart);
        }

        // A limit of -1 keeps trailing empty fields; a line with too few fields throws an index
        // exception, which the catch below treats as malformed.
        String[] fields = line.split(",", -1);
        Location fix = null;
        int status;
        int satelliteCount = this.satellites;
        try {
            // The sentence type follows "$" and the two letter talker id (GP, GN, ...).
            String type = fields[0].substring(3, 6);
            if(type.equals("GGA")) {
                // $xxGGA,time,lat,N/S,lon,E/W,quality,satellites,hdop,altitude,M,...
                int quality = Integer.parseInt(fields[6]);
                // An empty count gives 0.
                satelliteCount = fields[7].length() > 0 ? Integer.parseInt(fields[7]) : 0;
                // Altitude is taken only with a fix; otherwise the previous altitude is kept for
                // later RMC fixes.
                if(quality > 0 && fields[9].length() > 0) {
                    this.altitude = Double.parseDouble(fields[9]);
                }

                status = quality > 0 ? LocationProvider.AVAILABLE : LocationProvider.TEMPORARILY_UNAVAILABLE;
            }
            else if(type.equals("RMC")) {
                // $xxRMC,time,A/V,lat,N/S,lon,E/W,knots,track,ddmmyy,...
                if(fields[2].equals("A")) {
                    // "A" marks valid data; "V" or anything else gives TEMPORARILY_UNAVAILABLE and
                    // no fix.
                    status = LocationProvider.AVAILABLE;
                    fix = new Location(this.providerName);
                    fix.setLatitude(GpsConnectionService.toDegrees(fields[3], fields[4]));
                    fix.setLongitude(GpsConnectionService.toDegrees(fields[5], fields[6]));
                    if(fields[7].length() > 0) {
                        fix.setSpeed(Float.parseFloat(fields[7]) * KNOTS_TO_METERS_PER_SECOND);
                    }

                    if(fields[8].length() > 0) {
                        fix.setBearing(Float.parseFloat(fields[8]));
                    }

                    // Field 1 is the time and field 9 the date.
                    fix.setTime(GpsConnectionService.toUtcMillis(fields[1], fields[9]));
                    if(!Double.isNaN(this.altitude)) {
                        fix.setAltitude(this.altitude);
                    }

                    Bundle extras = new Bundle();
                    // The count from the latest GGA, since RMC has none.
                    extras.putInt("satellites", satelliteCount);
                    fix.setExtras(extras);
                }
                else {
                    status = LocationProvider.TEMPORARILY_UNAVAILABLE;
                }
            }
            else {
                return;
            }
        }
        catch(RuntimeException ex) {
            // Malformed line: missing fields or numbers that do not parse.
            return;
        }

        // Status goes out before the fix, so listeners hear AVAILABLE before the first location.
        this.updateStatus(status, satelliteCount);
        if(fix != null) {
            synchronized(this.listeners) {
                for(LocationListener listener : this.listeners) {
                    listener.onLocationChanged(fix);
                }
            }
        }
    }

    /**
     * Listeners hear only changes of status or satellite count.
     */
    private void updateStatus(int status, int satelliteCount) {
        // RMC passes the stored count, so for it only a change of status counts. The initial
        // OUT_OF_SERVICE is never produced by parsing, so the first parsed GGA or RMC always
        // reports.
        if(status == this.providerStatus && satelliteCount == this.satellites) {
            return;
        }

        this.providerStatus = status;
        this.satellites = satelliteCount;
        Bundle extras = new Bundle();
        extras.putInt("satellites", satelliteCount);
        synchronized(this.listeners) {
            for(LocationListener listener : this.listeners) {
                listener.onStatusChanged(this.providerName, status, extras);
            }
        }
    }

    /**
     * NMEA (d)ddmm.mmmm plus hemisphere to signed degrees; S and W are negative.
     */
    private static double toDegrees(String value, String hemisphere) {
        double raw = Double.parseDouble(value);
        int degrees = (int) (raw / 100);
        // Example: 4807.038 with N gives 48 + 7.038 / 60 = 48.1173; 01131.000 with W gives -(11 +
        // 31 / 60) = -11.5167.
        double result = degrees + (raw - degrees * 100) / 60;
        if(hemisphere.equals("S") || hemisphere.equals("W")) {
            result = -result;
        }

        return result;
    }

    /**
     * hhmmss(.sss) and ddmmyy, UTC, to milliseconds since 1970; years are taken as 20yy.
     */
    private static long toUtcMillis(String time, String date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Clearing zeroes the fields that are not set, such as milliseconds, instead of leaving
        // the current time in them.
        calendar.clear();
        // The date is split as dd at 0–2, mm at 2–4 and yy at 4–6; the month is lowered by 1
        // because Calendar months start at 0; hh, mm and ss come from the time.
        calendar.set(2000 + Integer.parseInt(date.substring(4, 6)), Integer.parseInt(date.substring(2, 4)) - 1, Integer.parseInt(date.substring(0, 2)), Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(2, 4)), Integer.parseInt(time.substring(4, 6)));
        long millis = calendar.getTimeInMillis();
        if(time.length() > 7) {
            // "123519.25" has length 9, so ".25" adds 250 ms; a plain "123519" adds nothing.
            millis += Math.round(Double.parseDouble(time.substring(6)) * 1000);
        }

        return millis;
    }
}
