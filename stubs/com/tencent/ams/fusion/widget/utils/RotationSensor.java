// Stand-in for the ad widget library's rotation sensor: listens to the gyroscope, reports whether it registered and each rotation reading.
package com.tencent.ams.fusion.widget.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class RotationSensor implements SensorEventListener {
    public interface OnRegisterListener {
        void onRegister(boolean result);
    }

    public interface OnRotationChangeListener {
        void onChanged(float x, float y, float z);

        void onError();
    }

    private final SensorManager sensorManager;
    private OnRegisterListener registerListener;
    private OnRotationChangeListener rotationChangeListener;

    public RotationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnRegisterListener(OnRegisterListener listener) {
        registerListener = listener;
    }

    public void setOnRotationChangeListener(OnRotationChangeListener listener) {
        rotationChangeListener = listener;
    }

    public void start() {
        boolean result = false;
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (sensor != null) {
                result = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        if (!result && rotationChangeListener != null) {
            rotationChangeListener.onError();
        }
        if (registerListener != null) {
            registerListener.onRegister(result);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (rotationChangeListener != null && event != null && event.values != null && event.values.length >= 3) {
            rotationChangeListener.onChanged(event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
