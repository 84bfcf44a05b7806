/*
 * Converts an accelerometer event into a map of its three axis readings, or returns null when the
 * event is null.
 */
package app.sensor;

import android.hardware.SensorEvent;

import java.util.HashMap;
import java.util.Map;

public class AccelerometerSensor extends SensorEventParser {
    @Override
    public Object toValues(SensorEvent event) {
        if (event != null) {
            Map<String, Object> existed = new HashMap<>();
            // Android orders the values as the x, y and z axes.
            existed.put("accelerateX", event.values[0]);
            existed.put("accelerateY", event.values[1]);
            existed.put("accelerateZ", event.values[2]);
            return existed;
        }
        return null;
    }
}
