// Stand-in for the ad widget library's shake sensor: listens to the accelerometer and hands each reading to the debug listener.
package com.tencent.ams.fusion.widget.olympicshake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ShakeSensor implements SensorEventListener {
    private final SensorManager sensorManager;
    private boolean deliveredOnMainThread = true;
    private OnDebugShakeListener debugShakeListener;
    private HandlerThread thread;

    public ShakeSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setSensorEventsDeliveredOnMainThread(boolean onMainThread) {
        deliveredOnMainThread = onMainThread;
    }

    public void setDebugShakeListener(OnDebugShakeListener listener) {
        debugShakeListener = listener;
    }

    public boolean register() {
        if (sensorManager == null) {
            return false;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return false;
        }
        Handler handler;
        if (deliveredOnMainThread) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            thread = new HandlerThread("ShakeSensor");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME, handler);
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (thread != null) {
            thread.quit();
            thread = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        OnDebugShakeListener listener = debugShakeListener;
        if (listener != null && event != null && event.values != null) {
            double[] values = new double[event.values.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = event.values[i];
            }
            listener.onShakeSensorChanged(values);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
