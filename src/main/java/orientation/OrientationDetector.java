/*
 * Reports a rotation angle from the orientation sensor alone, registering at game rate in start
 * only while the app is in the foreground. Each event passes two near-zero guards, and x keeps its
 * previous sign near zero to avoid jumps. The angle then comes from the same quadrant mapping
 * MixDetector uses and is passed to the base as a whole number.
 */
package orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import app.provider.SensorHelper;

import com.tencent.ams.music.widget.DegreeDetector;
import com.tencent.ams.music.widget.ShakeScrollConfig;

/**
 * 基于方向传感器的旋转角度检测器
 */
public class OrientationDetector extends DegreeDetector implements SensorEventListener {
    private volatile SensorManager sensorManager;
    private volatile Sensor orientationSensor;

    private boolean enableMinXProtect = true;

    private Context context;

    public OrientationDetector(Context context, DegreeListener listener, boolean enableMinXProtect) {
        super(context, listener);
        this.context = context;
        this.enableMinXProtect = enableMinXProtect;
        initSensors();
    }

    @Override
    public void start() {
        if (!isOnForeground()) {
            Log.i("OrientationDetector", "appForegroundListener isOnBackground!");
            return;
        }
        initSensors();
        // Either may still be null if no orientation sensor was obtained, in which case nothing is
        // registered.
        if (sensorManager != null && orientationSensor != null) {
            SensorHelper.registerListener(sensorManager, this, orientationSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        sensorManager = null;
        orientationSensor = null;
        context = null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is taken as z, values[1] as x and values[2] as y, matching the order
        // MixDetector uses.
        final float[] values = event.values;
        final float z = values[0];
        float x = values[1];
        final float y = values[2];
        Log.i("OrientationDetector", "x:" + x + ",y:" + y + ",z:" + z);

        //x、y 都接近 0 时不处理
        if (Math.abs(x) < 5f && Math.abs(y) < 5f) {
            return;
        }

        //y 接近 0 且 x 较小时不处理
        if (enableMinXProtect && Math.abs(y) < 10f && Math.abs(x) < 50f) {
            return;
        }

        // When |x| < 10, the previous x's sign is kept. For example, last x=4 and now x=-3 gives
        // x=3, so computeDegree stays in its x > 0 branch.
        if (enableMinXProtect && lastX != -1000f && Math.abs(x) < 10f) { //防止数值跳变
            if (lastX > 0f) {
                x = Math.abs(x);
            } else {
                x = -Math.abs(x);
            }
        }

        // lastX stays -1000 until an event passes both guards, so that first event is never
        // sign-corrected.
        lastX = x;
        float degree = computeDegree(x, y);
        // The cast truncates toward zero; for example, 210.7 is reported as 210.
        notifyDegreeChanged((int) degree);
    }

    /**
     * -1000 means no x has been seen yet.
     */
    private float lastX = -1000f;

    private float computeDegree(float x, float y) {
        float degree = y;
        if (y < 0.0f && x < 0.0f) {
            degree = -degree;
        } else if ((y < 0.0f && x > 0.0f) || (y > 0.0f && x > 0.0f)) {
            degree = 180.0f + degree;
        } else if (y > 0.0f && x < 0.0f) {
            degree = 360.0f - degree;
        }
        return degree;
    }

    private boolean isOnForeground() {
        return ShakeScrollConfig.isOnForeground();
    }

    /**
     * Fetches the manager and sensor only in the foreground and only if still null. Errors,
     * including a null context after destroy, are logged and leave the fields null, so start skips
     * registration.
     */
    private void initSensors() {
        try {
            if (isOnForeground()) {
                if (sensorManager == null) {
                    sensorManager = (SensorManager) context
                            .getApplicationContext().getSystemService(
                                    Context.SENSOR_SERVICE);
                }
                if (orientationSensor == null) {
                    orientationSensor = SensorHelper.getDefaultSensor(sensorManager,
                            Sensor.TYPE_ORIENTATION);
                    enableMinXProtect = enableMinXProtect;
                    Log.i("OrientationDetector", "enableOrientationMinXProtect:" + enableMinXProtect);
                }
            }
        } catch (Throwable e) {
            Log.w("OrientationDetector", "init error. "+e.getMessage());
        }
    }
}
