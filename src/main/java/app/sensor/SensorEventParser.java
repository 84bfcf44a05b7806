package app.sensor;

import android.hardware.SensorEvent;

/**
 * Turns a sensor event into the values handed on for one kind of sensor.
 */
public abstract class SensorEventParser {
    public abstract Object toValues(SensorEvent event);
}
