package com.umeng.union.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the device is shaken: the acceleration, less gravity, goes over the
 * threshold (m/s²).
 */
public class ShakeDetector implements SensorEventListener {

    public interface ShakeCallback {
        /**
         * @return true when the shake was taken
         */
        boolean onShake();
    }

    private final SensorManager sensorManager;
    private float threshold = 15f;
    private volatile ShakeCallback listener;
    private boolean started;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setListener(ShakeCallback listener) {
        this.listener = listener;
    }

    /**
     * Starting twice registers once; a device without an accelerometer never reports a shake.
     */
    public synchronized void start() {
        if (started || sensorManager == null) {
            return;
        }
        final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public synchronized void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final ShakeCallback callback = listener;
        if (callback == null || event.values.length < 3) {
            return;
        }
        final float x = event.values[0];
        final float y = event.values[1];
        final float z = event.values[2];
        final double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (acceleration > threshold) {
            callback.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
