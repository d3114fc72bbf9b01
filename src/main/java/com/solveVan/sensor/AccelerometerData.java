/*
 * Keeps the latest accelerometer reading in g, to be polled through getX, getY and getZ, fed by
 * SensorManager callbacks between start and pause. One shared instance exists. getInstance()
 * without a context yields one with no sensor, which getInstance(Context) then replaces.
 */
package com.solveVan.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The device accelerometer. Readings are kept in g.
 */
public final class AccelerometerData implements SensorEventListener {
    private static AccelerometerData instance = null;
    private SensorManager sensorManager = null;
    private Sensor sensor = null;
    private boolean listening = false;
    private boolean valid = false;
    private float x = 0;
    private float y = 0;
    private float z = 0;

    private AccelerometerData(Context context) {
        super();
        if(context != null) {
            this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // getDefaultSensor returns null on a device without an accelerometer; isAvailable is
            // then false and start does nothing.
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * The shared instance; before getInstance(Context) has run it has no sensor.
     */
    public static synchronized AccelerometerData getInstance() {
        if(instance == null) {
            instance = new AccelerometerData(null);
        }
        return instance;
    }

    /**
     * Builds the shared instance on the given context, unless one with a sensor manager exists.
     */
    public static synchronized AccelerometerData getInstance(Context context) {
        if(instance == null || instance.sensorManager == null) {
            instance = new AccelerometerData(context);
        }
        return instance;
    }

    public final boolean isAvailable() {
        return this.sensor != null;
    }

    /**
     * True once a reading has arrived.
     */
    public final boolean isValid() {
        return this.valid;
    }

    public final synchronized void start() {
        if(this.sensor != null && !this.listening) {
            // registerListener returns false on failure; listening then stays false, so a later
            // start or resume tries again.
            this.listening = this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public final synchronized void pause() {
        if(this.listening) {
            this.sensorManager.unregisterListener(this);
            this.listening = false;
        }
    }

    public final void resume() {
        this.start();
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final float getZ() {
        return this.z;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Divided by standard gravity: 9.81 m/s² reads as about 1.0, so a device lying flat at
        // rest shows z near 1.
        this.x = event.values[0] / SensorManager.GRAVITY_EARTH;
        this.y = event.values[1] / SensorManager.GRAVITY_EARTH;
        this.z = event.values[2] / SensorManager.GRAVITY_EARTH;
        this.valid = true;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
