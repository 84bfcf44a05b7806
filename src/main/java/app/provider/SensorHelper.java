/*
 * Static pass-throughs to SensorManager and OrientationEventListener, where enableListener only
 * calls enable; nothing is stored between calls.
 */
package app.provider;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 * Finds sensors and starts listening to them.
 */
public class SensorHelper {

    /**
     * Null when the device has no sensor of that type, so check before registering.
     */
    public static Sensor getDefaultSensor(SensorManager manager, int type) {
        return manager.getDefaultSensor(type);
    }

    /**
     * The result tells whether registration succeeded.
     */
    public static boolean registerListener(SensorManager manager, SensorEventListener listener, Sensor sensor,
                                           int samplingPeriodUs) {
        return manager.registerListener(listener, sensor, samplingPeriodUs);
    }

    public static void enable(OrientationEventListener listener) {
        listener.enable();
    }

    public static void enableListener(OrientationEventListener listener) {
        enable(listener);
    }
}
